// Stand-in for the unserved K-line chart library, with only the members this app calls: the
// chart's colours and sizes, at fixed defaults (the app sets none).
package com.wordplat.ikvstockchart.entry;

import com.wordplat.ikvstockchart.align.YMarkerAlign;

/**
 * Every getter returns a constant: four colours shared by the indicator lines and markers, fixed
 * marker sizes, and the y marker on the left.
 */
public class SizeColor {
    private static final int ORANGE = 0xFFFF9800, BLUE = 0xFF2196F3, PURPLE = 0xFF9C27B0, GREY = 0xFF616161;

    public int getMa5Color() {
        return ORANGE;
    }

    public int getMa10Color() {
        return BLUE;
    }

    public int getMa20Color() {
        return PURPLE;
    }

    public int getDiffLineColor() {
        return ORANGE;
    }

    public int getDeaLineColor() {
        return BLUE;
    }

    public int getMacdHighlightTextColor() {
        return PURPLE;
    }

    public int getKdjKLineColor() {
        return ORANGE;
    }

    public int getKdjDLineColor() {
        return BLUE;
    }

    public int getKdjJLineColor() {
        return PURPLE;
    }

    public int getRsi1LineColor() {
        return ORANGE;
    }

    public int getRsi2LineColor() {
        return BLUE;
    }

    public int getRsi3LineColor() {
        return PURPLE;
    }

    public int getBollMidLineColor() {
        return ORANGE;
    }

    public int getBollUpperLineColor() {
        return BLUE;
    }

    public int getBollLowerLineColor() {
        return PURPLE;
    }

    public int getMarkerTextColor() {
        return GREY;
    }

    public float getMarkerTextSize() {
        return 24f;
    }

    public int getMarkerBorderColor() {
        return GREY;
    }

    public float getMarkerBorderSize() {
        return 2f;
    }

    public YMarkerAlign getYMarkerAlign() {
        return YMarkerAlign.LEFT;
    }
}
