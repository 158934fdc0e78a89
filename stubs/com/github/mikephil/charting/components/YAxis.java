// Stand-in for the unserved MPAndroidChart library, with only the members this app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /** The y axis a data set is drawn against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }
}
