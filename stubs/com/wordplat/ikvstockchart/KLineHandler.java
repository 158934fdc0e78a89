// Stand-in for the unserved K-line chart library, with only the members this app implements: the
// chart's touch callbacks.
package com.wordplat.ikvstockchart;

import android.view.MotionEvent;

import com.wordplat.ikvstockchart.entry.Entry;

public interface KLineHandler {
    void onLeftRefresh();

    void onRightRefresh();

    void onSingleTap(MotionEvent event, float x, float y);

    void onDoubleTap(MotionEvent event, float x, float y);

    void onHighlight(Entry entry, int index, float x, float y);

    void onCancelHighlight();
}
