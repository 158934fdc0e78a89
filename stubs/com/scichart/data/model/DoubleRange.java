// Stand-in for the unserved SciChart library, with only what this app uses: a range of doubles,
// empty until given its ends.
package com.scichart.data.model;

public class DoubleRange implements IRange<Double> {
    private final double min;
    private final double max;

    public DoubleRange() {
        this(0d, 0d);
    }

    public DoubleRange(double min, double max) {
        this.min = min;
        this.max = max;
    }
}
