// Stand-in for the unserved SciChart library, with only what this app uses: turns an axis value
// into its label, here the value itself.
package com.scichart.charting.numerics.labelProviders;

public class TradeChartAxisLabelFormatter {
    public CharSequence formatLabel(double dataValue) {
        return String.valueOf(dataValue);
    }

    public CharSequence formatCursorLabel(double dataValue) {
        return String.valueOf(dataValue);
    }
}
