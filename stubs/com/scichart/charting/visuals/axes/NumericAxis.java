// Stand-in for the unserved SciChart library, with only what this app uses: a value axis.
package com.scichart.charting.visuals.axes;

public class NumericAxis extends AxisBase {
}
