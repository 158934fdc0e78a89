// Stand-in for the unserved SciChart library, with only what this app uses: the markers a chart
// surface shows.
package com.scichart.charting.model;

import com.scichart.charting.visuals.annotations.AxisMarkerAnnotation;

import java.util.ArrayList;

public class AnnotationCollection extends ArrayList<AxisMarkerAnnotation> {
}
