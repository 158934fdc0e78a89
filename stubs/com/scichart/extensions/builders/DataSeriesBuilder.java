// Stand-in for the unserved SciChart library, with only what this app uses: builds a named data
// series.
package com.scichart.extensions.builders;

import com.scichart.charting.model.dataSeries.XyDataSeries;

public class DataSeriesBuilder<T extends XyDataSeries<?, ?>> {
    private final T series;

    DataSeriesBuilder(T series) {
        this.series = series;
    }

    public DataSeriesBuilder<T> withSeriesName(String seriesName) {
        series.setSeriesName(seriesName);
        return this;
    }

    public T build() {
        return series;
    }
}
