// Stand-in for the unserved SciChart library, with only what this app uses: x values with open,
// high, low and close values each; only the closes are kept (getYValues), as nothing is drawn.
package com.scichart.charting.model.dataSeries;

public class OhlcDataSeries<TX, TY> extends XyDataSeries<TX, TY> {
    public void append(Iterable<TX> x, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close) {
        super.append(x, close);
    }
}
