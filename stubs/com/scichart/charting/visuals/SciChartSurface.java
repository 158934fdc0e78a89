// Stand-in for the unserved SciChart library, with only what this app uses: a chart view keeping
// its axes, series, gesture handlers and markers. It draws nothing, and no licence key unlocks
// anything: setRuntimeLicenseKey accepts the call and changes nothing.
package com.scichart.charting.visuals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scichart.charting.model.AnnotationCollection;
import com.scichart.charting.model.RenderableSeriesCollection;
import com.scichart.charting.modifiers.ChartModifierBase;
import com.scichart.charting.visuals.axes.AxisBase;

import java.util.ArrayList;
import java.util.List;

public class SciChartSurface extends View {
    private final List<AxisBase> xAxes = new ArrayList<>();
    private final List<AxisBase> yAxes = new ArrayList<>();
    private final RenderableSeriesCollection renderableSeries = new RenderableSeriesCollection();
    private final List<ChartModifierBase> chartModifiers = new ArrayList<>();
    private AnnotationCollection annotations = new AnnotationCollection();

    public SciChartSurface(Context context) {
        super(context);
    }

    public SciChartSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setRuntimeLicenseKey(String key) {
    }

    public List<AxisBase> getXAxes() {
        return xAxes;
    }

    public List<AxisBase> getYAxes() {
        return yAxes;
    }

    public RenderableSeriesCollection getRenderableSeries() {
        return renderableSeries;
    }

    public List<ChartModifierBase> getChartModifiers() {
        return chartModifiers;
    }

    public void setAnnotations(AnnotationCollection annotations) {
        this.annotations = annotations;
    }

    /** The theme would style the drawing; nothing is drawn. */
    public void setTheme(int themeId) {
    }
}
