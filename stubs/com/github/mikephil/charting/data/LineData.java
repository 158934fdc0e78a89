// Stand-in for the unserved MPAndroidChart library, with only the member this app calls: the data
// of a line chart.
package com.github.mikephil.charting.data;

public class LineData {
    private final LineDataSet dataSet;

    public LineData(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }
}
