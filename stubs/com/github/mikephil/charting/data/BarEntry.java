// Stand-in for the unserved MPAndroidChart library, with only the member this app calls: one bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
