package com.dorravik.tradesmart.chart.sci.data;

import java.util.Date;

/**
 * One period of a stock: its date, open, high, low and close prices and traded volume.
 */
public class PriceBar {
    final Date date;
    final Double open, high, low, close;
    final long volume;

    public PriceBar(Date date, Double open, Double high, Double low, Double close, long volume) {
        this.date = date;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
    }
}
