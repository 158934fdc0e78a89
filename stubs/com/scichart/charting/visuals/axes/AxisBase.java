// Stand-in for the unserved SciChart library, with only what this app uses: a chart axis, kept with
// its id and visible range; its look is not kept, as nothing is drawn.
package com.scichart.charting.visuals.axes;

import com.scichart.data.model.IRange;

public abstract class AxisBase {
    private String axisId;
    private IRange visibleRange;

    public void setAxisId(String axisId) {
        this.axisId = axisId;
    }

    public void setVisibleRange(IRange visibleRange) {
        this.visibleRange = visibleRange;
    }
}
