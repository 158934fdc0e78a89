// Stand-in for the unserved SciChart library, with only what this app uses: x values with two y
// values each (getYValues gives the first).
package com.scichart.charting.model.dataSeries;

import java.util.ArrayList;
import java.util.List;

public class XyyDataSeries<TX, TY> extends XyDataSeries<TX, TY> {
    private final List<TY> y1Values = new ArrayList<>();

    public void append(Iterable<TX> x, Iterable<TY> y, Iterable<TY> y1) {
        super.append(x, y);
        addUpToCount(y1Values, y1);
    }

    @Override
    public void clear() {
        super.clear();
        y1Values.clear();
    }
}
