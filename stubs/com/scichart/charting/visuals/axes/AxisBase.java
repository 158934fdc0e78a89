// Stand-in for the unserved SciChart library, with only what this app uses: a chart axis; its id,
// range and look are not kept, as nothing is drawn.
package com.scichart.charting.visuals.axes;

public abstract class AxisBase {
}
