package com.dorravik.tradesmart.chart.sci.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Indicator arithmetic for the stock chart. Every result has one value per input value, so it
 * lines up with the price dates; a point with too little history before it is NaN, which the
 * chart leaves as a gap.
 */
public class MovingAverage {

    /**
     * Simple moving average: each point is the mean of the last period closes up to and including
     * it. For closes 1, 2, 3, 4 and period 2 this gives NaN, 1.5, 2.5, 3.5.
     */
    public static List<Double> movingAverage(List<Double> input, int period) {
        List<Double> result = new ArrayList<>(input.size());
        double sum = 0;
        for (int i = 0; i < input.size(); i++) {
            sum += input.get(i);
            if (i >= period) sum -= input.get(i - period);
            result.add(i >= period - 1 ? sum / period : Double.NaN);
        }
        return result;
    }

    /**
     * Exponential moving average with weight 2 / (period + 1), started on the first value.
     */
    static List<Double> ema(List<Double> input, int period) {
        List<Double> result = new ArrayList<>(input.size());
        double k = 2d / (period + 1);
        double value = 0;
        for (int i = 0; i < input.size(); i++) {
            value = i == 0 ? input.get(0) : input.get(i) * k + value * (1 - k);
            result.add(value);
        }
        return result;
    }

    /**
     * MACD = EMA(fast) - EMA(slow) of the closes; signal = EMA(signal) of MACD; divergence =
     * MACD - signal.
     */
    public static MacdPoints macd(List<Double> input, int fast, int slow, int signal) {
        List<Double> fastEma = ema(input, fast);
        List<Double> slowEma = ema(input, slow);
        MacdPoints points = new MacdPoints();
        for (int i = 0; i < input.size(); i++) {
            points.macdValues.add(fastEma.get(i) - slowEma.get(i));
        }
        points.signalValues.addAll(ema(points.macdValues, signal));
        for (int i = 0; i < input.size(); i++) {
            points.divergenceValues.add(points.macdValues.get(i) - points.signalValues.get(i));
        }
        return points;
    }

    /**
     * Relative strength index over period closes (Wilder): the first average gain and loss are
     * plain means of the first period changes, later ones are smoothed as
     * (previous * (period - 1) + current) / period. RSI = 100 - 100 / (1 + gain / loss), 100 when
     * there was no loss. The first period points have no value.
     */
    public static List<Double> rsi(PriceSeries prices, int period) {
        List<Double> closes = prices.getCloseData();
        List<Double> result = new ArrayList<>(closes.size());
        double gain = 0, loss = 0;
        for (int i = 0; i < closes.size(); i++) {
            if (i == 0) {
                result.add(Double.NaN);
                continue;
            }
            double change = closes.get(i) - closes.get(i - 1);
            double up = Math.max(change, 0), down = Math.max(-change, 0);
            if (i <= period) {
                gain += up / period;
                loss += down / period;
            } else {
                gain = (gain * (period - 1) + up) / period;
                loss = (loss * (period - 1) + down) / period;
            }
            if (i < period) result.add(Double.NaN);
            else result.add(loss == 0 ? 100d : 100 - 100 / (1 + gain / loss));
        }
        return result;
    }

    public static class MacdPoints {
        public final List<Double> macdValues = new ArrayList<>();
        public final List<Double> signalValues = new ArrayList<>();
        public final List<Double> divergenceValues = new ArrayList<>();
    }
}
