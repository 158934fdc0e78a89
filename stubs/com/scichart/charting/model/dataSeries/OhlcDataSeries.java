// Stand-in for the unserved SciChart library, with only what this app uses: x values with open,
// high, low and close values each (getYValues gives the closes).
package com.scichart.charting.model.dataSeries;

import java.util.ArrayList;
import java.util.List;

public class OhlcDataSeries<TX, TY> extends XyDataSeries<TX, TY> {
    private final List<TY> openValues = new ArrayList<>();
    private final List<TY> highValues = new ArrayList<>();
    private final List<TY> lowValues = new ArrayList<>();

    public void append(Iterable<TX> x, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close) {
        super.append(x, close);
        addUpToCount(openValues, open);
        addUpToCount(highValues, high);
        addUpToCount(lowValues, low);
    }

    @Override
    public void clear() {
        super.clear();
        openValues.clear();
        highValues.clear();
        lowValues.clear();
    }
}
