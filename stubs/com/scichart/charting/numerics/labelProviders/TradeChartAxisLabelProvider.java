// Stand-in for the unserved SciChart library, with only what this app uses: an axis' label source.
package com.scichart.charting.numerics.labelProviders;

public class TradeChartAxisLabelProvider {
    private final TradeChartAxisLabelFormatter formatter;

    public TradeChartAxisLabelProvider(TradeChartAxisLabelFormatter formatter) {
        this.formatter = formatter;
    }
}
