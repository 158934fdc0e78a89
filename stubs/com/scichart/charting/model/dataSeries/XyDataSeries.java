// Stand-in for the unserved SciChart library, with only what this app uses: a series of x and y
// values, kept in the order appended; its name is not kept, as nothing is drawn.
package com.scichart.charting.model.dataSeries;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XyDataSeries<TX, TY> {
    private final List<TX> xValues = new ArrayList<>();
    private final List<TY> yValues = new ArrayList<>();

    public void setSeriesName(String seriesName) {
    }

    /** Appends the pairs of x and y values, up to the shorter of the two. */
    public void append(Iterable<TX> x, Iterable<TY> y) {
        Iterator<TY> yi = y.iterator();
        for (TX value : x) {
            if (!yi.hasNext()) {
                break;
            }
            xValues.add(value);
            yValues.add(yi.next());
        }
    }

    public int getCount() {
        return xValues.size();
    }

    public List<TY> getYValues() {
        return yValues;
    }

    public void clear() {
        xValues.clear();
        yValues.clear();
    }
}
