// Stand-in for the unserved SciChart library, with only what this app uses: a marker at a value
// on a y axis; its colour is not kept, as nothing is drawn.
package com.scichart.charting.visuals.annotations;

public class AxisMarkerAnnotation {
    private final Comparable y1;
    private final String yAxisId;

    public AxisMarkerAnnotation(Comparable y1, String yAxisId) {
        this.y1 = y1;
        this.yAxisId = yAxisId;
    }
}
