// Stand-in for the unserved SciChart library, with only what this app uses: x values with two y
// values each; only the first are kept (getYValues), as nothing is drawn.
package com.scichart.charting.model.dataSeries;

public class XyyDataSeries<TX, TY> extends XyDataSeries<TX, TY> {
    public void append(Iterable<TX> x, Iterable<TY> y, Iterable<TY> y1) {
        super.append(x, y);
    }
}
