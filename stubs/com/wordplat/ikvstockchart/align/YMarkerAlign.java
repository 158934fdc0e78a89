// Stand-in for the unserved K-line chart library, with only the constants this app uses: the
// side on which a y-axis marker is drawn.
package com.wordplat.ikvstockchart.align;

public enum YMarkerAlign {
    LEFT, RIGHT
}
