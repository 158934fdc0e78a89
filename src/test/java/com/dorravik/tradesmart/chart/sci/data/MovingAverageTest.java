/*
 * Checks MovingAverage's simple average, MACD and RSI against hand-worked series. assertSeries
 * compares point by point within 1e-9, and closes builds a PriceSeries whose bars have open, high,
 * low and close all set to one close.
 */
package com.dorravik.tradesmart.chart.sci.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The chart's indicators against values worked out by hand; points short of history are NaN. */
public class MovingAverageTest {
    private static final double NaN = Double.NaN;

    /**
     * An expected NaN matches a NaN result, because JUnit compares doubles with Double.compare
     * before the delta.
     */
    private static void assertSeries(List<Double> actual, double... expected) {
        assertEquals(expected.length, actual.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("point " + i, expected[i], actual.get(i), 1e-9);
        }
    }

    private static PriceSeries closes(double... closes) {
        PriceSeries series = new PriceSeries();
        for (double close : closes) {
            series.add(new PriceBar(null, close, close, close, close, 0));
        }
        return series;
    }

    @Test
    public void simpleMovingAverageMeansTheLastPeriodCloses() {
        List<Double> input = Arrays.asList(1d, 2d, 3d, 4d);
        // Period 2 over 1..4 gives (1+2)/2 = 1.5 and so on; the first point has no full period and
        // is NaN.
        assertSeries(MovingAverage.movingAverage(input, 2), NaN, 1.5, 2.5, 3.5);
        assertSeries(MovingAverage.movingAverage(input, 3), NaN, NaN, 2, 3);
    }

    @Test
    public void macdIsFastLessSlowEmaWithItsSignalAndDivergence() {
        // EMA(2) = 10, 32/3, 110/9, 326/27; EMA(3) = 10, 10.5, 11.75, 11.875
        MovingAverage.MacdPoints macd = MovingAverage.macd(Arrays.asList(10d, 11d, 13d, 12d), 2, 3, 2);
        // MACD is EMA(2) less EMA(3), e.g. 32/3 - 10.5 = 1/6 at point 1.
        assertSeries(macd.macdValues, 0, 1 / 6d, 17 / 36d, 43 / 216d);
        // The signal is EMA(2) of the MACD, with weight 2/3: 2/3 x 1/6 + 1/3 x 0 = 1/9; the
        // divergence is MACD less signal, 1/6 - 1/9 = 1/18.
        assertSeries(macd.signalValues, 0, 1 / 9d, 19 / 54d, 1 / 4d);
        assertSeries(macd.divergenceValues, 0, 1 / 18d, 13 / 108d, -11 / 216d);
    }

    @Test
    public void rsiSmoothsGainsAndLossesFromThePeriodOn() {
        // changes +1 -1 +2 -1: averages 0.5/0.5, then 1.25/0.25, then 0.625/0.625
        assertSeries(MovingAverage.rsi(closes(10, 11, 10, 12, 11), 2), NaN, NaN, 50, 100 - 100 / 6d, 50);
        // no loss at all gives 100
        assertSeries(MovingAverage.rsi(closes(1, 2, 3), 2), NaN, NaN, 100);
    }
}
