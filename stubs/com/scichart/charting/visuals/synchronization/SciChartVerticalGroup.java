// Stand-in for the unserved SciChart library, with only what this app uses: chart surfaces stacked
// one above the other, whose y axes would be drawn the same width.
package com.scichart.charting.visuals.synchronization;

import com.scichart.charting.visuals.SciChartSurface;

import java.util.ArrayList;
import java.util.List;

public class SciChartVerticalGroup {
    private final List<SciChartSurface> surfaces = new ArrayList<>();

    public void addSurfaceToGroup(SciChartSurface surface) {
        surfaces.add(surface);
    }
}
