// Stand-in for the unserved K-line chart library, with only the members this app calls: nothing
// is drawn, so the candle area is empty and zooming changes nothing.
package com.wordplat.ikvstockchart.render;

import android.graphics.RectF;

public class KLineRender extends AbstractRender {
    private final RectF kLineRect = new RectF();

    public RectF getKLineRect() {
        return kLineRect;
    }

    public void zoomIn(float x, float y) {
    }
}
