// Stand-in for the unserved SciChart library, with only what this app uses: a data series shown
// against a y axis; its drawing style is not kept, as nothing is drawn.
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.model.dataSeries.XyDataSeries;

public class BaseRenderableSeries {
    private final XyDataSeries<?, ?> dataSeries;
    private final String yAxisId;

    public BaseRenderableSeries(XyDataSeries<?, ?> dataSeries, String yAxisId) {
        this.dataSeries = dataSeries;
        this.yAxisId = yAxisId;
    }

    public void setClipToBounds(boolean clipToBounds) {
    }
}
