// Stand-in for the unserved SciChart library, with only what this app uses: a date axis spacing
// its points evenly; grid, band and label settings are accepted and dropped, as nothing is drawn.
package com.scichart.charting.visuals.axes;

import com.scichart.charting.numerics.labelProviders.TradeChartAxisLabelProvider;

public class CategoryDateAxis extends AxisBase {
    public void setDrawMajorGridLines(boolean draw) {
    }

    public void setDrawMinorGridLines(boolean draw) {
    }

    public void setDrawMajorBands(boolean draw) {
    }

    public void setLabelProvider(TradeChartAxisLabelProvider labelProvider) {
    }
}
