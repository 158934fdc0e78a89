// Stand-in for the unserved SciChart library, with only what this app uses: builds a y-axis
// marker; its background colour is accepted and dropped.
package com.scichart.extensions.builders;

import com.scichart.charting.visuals.annotations.AxisMarkerAnnotation;

public class AnnotationBuilder {
    private Comparable y1;
    private String yAxisId;

    public AnnotationBuilder withY1(Comparable y1) {
        this.y1 = y1;
        return this;
    }

    public AnnotationBuilder withYAxisId(String yAxisId) {
        this.yAxisId = yAxisId;
        return this;
    }

    public AnnotationBuilder withBackgroundColor(int color) {
        return this;
    }

    public AxisMarkerAnnotation build() {
        return new AxisMarkerAnnotation(y1, yAxisId);
    }
}
