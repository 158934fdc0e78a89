// Stand-in for the unserved SciChart library, with only what this app uses: the series a chart
// surface shows.
package com.scichart.charting.model;

import com.scichart.charting.visuals.renderableSeries.BaseRenderableSeries;

import java.util.ArrayList;

public class RenderableSeriesCollection extends ArrayList<BaseRenderableSeries> {
}
