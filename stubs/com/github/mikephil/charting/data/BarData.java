// Stand-in for the unserved MPAndroidChart library, with only the members this app calls: the
// data of a bar chart.
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet dataSet;
    private float barWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }
}
