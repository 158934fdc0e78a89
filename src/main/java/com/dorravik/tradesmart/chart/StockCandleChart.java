/*
 * An empty View subclass with only a Context constructor.
 */
package com.dorravik.tradesmart.chart;

import android.content.Context;
import android.view.View;

public class StockCandleChart extends View {

    public StockCandleChart(Context context) {
        super(context);
    }

}
