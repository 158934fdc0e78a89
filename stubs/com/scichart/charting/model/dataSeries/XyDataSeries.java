// Stand-in for the unserved SciChart library, with only what this app uses: a named series of
// x and y values, kept in the order appended.
package com.scichart.charting.model.dataSeries;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XyDataSeries<TX, TY> {
    private final List<TX> xValues = new ArrayList<>();
    private final List<TY> yValues = new ArrayList<>();
    private String seriesName;

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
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

    /** Adds values to a list kept beside the y values until it is as long as the series. */
    protected void addUpToCount(List<TY> target, Iterable<TY> values) {
        for (TY value : values) {
            if (target.size() == getCount()) {
                break;
            }
            target.add(value);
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
