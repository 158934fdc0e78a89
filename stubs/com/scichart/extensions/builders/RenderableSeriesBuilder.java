// Stand-in for the unserved SciChart library, with only what this app uses: builds a series shown
// against a y axis (line, candles, columns or band alike, as nothing is drawn); the stroke is
// accepted and dropped.
package com.scichart.extensions.builders;

import com.scichart.charting.model.dataSeries.XyDataSeries;
import com.scichart.charting.visuals.renderableSeries.BaseRenderableSeries;

public class RenderableSeriesBuilder {
    private XyDataSeries<?, ?> dataSeries;
    private String yAxisId;

    public RenderableSeriesBuilder withDataSeries(XyDataSeries<?, ?> dataSeries) {
        this.dataSeries = dataSeries;
        return this;
    }

    public RenderableSeriesBuilder withYAxisId(String yAxisId) {
        this.yAxisId = yAxisId;
        return this;
    }

    public RenderableSeriesBuilder withStrokeStyle(int color, float thickness) {
        return this;
    }

    public BaseRenderableSeries build() {
        return new BaseRenderableSeries(dataSeries, yAxisId);
    }
}
