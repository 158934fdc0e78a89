// Stand-in for the unserved MPAndroidChart library, with only the members this app calls: a
// labelled list of chart points.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    private List<T> values;
    private final String label;

    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }
}
