// Stand-in for the unserved MPAndroidChart library, with only the members this app calls: a bar
// chart view that keeps its data and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Bars would be fitted to the x axis when drawn; nothing is drawn. */
    public void setFitBars(boolean enabled) {
    }
}
