// Stand-in for the unserved SciChart library, with only what this app uses: the one builder of
// chart parts, set up once by the application with init and fetched with instance.
package com.scichart.extensions.builders;

import android.content.Context;

import com.scichart.charting.model.dataSeries.OhlcDataSeries;
import com.scichart.charting.model.dataSeries.XyDataSeries;
import com.scichart.charting.model.dataSeries.XyyDataSeries;
import com.scichart.charting.visuals.axes.CategoryDateAxis;
import com.scichart.charting.visuals.axes.NumericAxis;

/**
 * Gives each new* call a fresh builder and ignores init's context and the Class arguments. The
 * line, candlestick, column and band methods all return the same plain series builder, unlike
 * SciChart, which builds a different series type for each.
 */
public class SciChartBuilder {
    private static SciChartBuilder instance;

    public static void init(Context context) {
        instance = new SciChartBuilder();
    }

    public static SciChartBuilder instance() {
        return instance;
    }

    public AxisBuilder<NumericAxis> newNumericAxis() {
        return new AxisBuilder<>(new NumericAxis());
    }

    public AxisBuilder<CategoryDateAxis> newCategoryDateAxis() {
        return new AxisBuilder<>(new CategoryDateAxis());
    }

    public <TX, TY> DataSeriesBuilder<XyDataSeries<TX, TY>> newXyDataSeries(Class<TX> xType, Class<TY> yType) {
        return new DataSeriesBuilder<>(new XyDataSeries<TX, TY>());
    }

    public <TX, TY> DataSeriesBuilder<XyyDataSeries<TX, TY>> newXyyDataSeries(Class<TX> xType, Class<TY> yType) {
        return new DataSeriesBuilder<>(new XyyDataSeries<TX, TY>());
    }

    public <TX, TY> DataSeriesBuilder<OhlcDataSeries<TX, TY>> newOhlcDataSeries(Class<TX> xType, Class<TY> yType) {
        return new DataSeriesBuilder<>(new OhlcDataSeries<TX, TY>());
    }

    public RenderableSeriesBuilder newLineSeries() {
        return new RenderableSeriesBuilder();
    }

    public RenderableSeriesBuilder newCandlestickSeries() {
        return new RenderableSeriesBuilder();
    }

    public RenderableSeriesBuilder newColumnSeries() {
        return new RenderableSeriesBuilder();
    }

    public RenderableSeriesBuilder newBandSeries() {
        return new RenderableSeriesBuilder();
    }

    public AnnotationBuilder newAxisMarkerAnnotation() {
        return new AnnotationBuilder();
    }

    public ModifierGroupBuilder newModifierGroup() {
        return new ModifierGroupBuilder();
    }
}
