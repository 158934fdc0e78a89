// Stand-in for the unserved SciChart library, with only what this app uses: chart surfaces stacked
// one above the other, whose y axes would be drawn the same width (nothing is drawn or kept).
package com.scichart.charting.visuals.synchronization;

import com.scichart.charting.visuals.SciChartSurface;

public class SciChartVerticalGroup {
    public void addSurfaceToGroup(SciChartSurface surface) {
    }
}
