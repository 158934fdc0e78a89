// Stand-in for the unserved MPAndroidChart library, with only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private int[] colors;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }
}
