// Stand-in for the unserved K-line chart library, with only the members this app implements: a
// marker set up with the chart area and its renderer, then drawn at a point.
package com.wordplat.ikvstockchart.marker;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.wordplat.ikvstockchart.render.AbstractRender;

public interface IMarkerView {
    void onInitMarkerView(RectF contentRect, AbstractRender render);

    void onDrawMarkerView(Canvas canvas, float x, float y);
}
