// Stand-in for the unserved SciChart library, with only what this app uses: builds an axis; its
// settings are accepted and dropped.
package com.scichart.extensions.builders;

import com.scichart.charting.visuals.axes.AutoRange;
import com.scichart.charting.visuals.axes.AxisBase;
import com.scichart.data.model.DoubleRange;
import com.scichart.data.model.IRange;

/**
 * Hands back the axis it was made with and ignores every with* setting, unlike SciChart's
 * AxisBuilder, which applies each setting to the axis before build returns it.
 */
public class AxisBuilder<T extends AxisBase> {
    private final T axis;

    AxisBuilder(T axis) {
        this.axis = axis;
    }

    public AxisBuilder<T> withAxisId(String axisId) {
        return this;
    }

    public AxisBuilder<T> withVisibleRange(IRange visibleRange) {
        return this;
    }

    public AxisBuilder<T> withVisibility(int visibility) {
        return this;
    }

    public AxisBuilder<T> withGrowBy(double min, double max) {
        return this;
    }

    public AxisBuilder<T> withGrowBy(DoubleRange growBy) {
        return this;
    }

    public AxisBuilder<T> withTextFormatting(String format) {
        return this;
    }

    public AxisBuilder<T> withAutoRangeMode(AutoRange autoRange) {
        return this;
    }

    public AxisBuilder<T> withDrawMajorGridLines(boolean draw) {
        return this;
    }

    public AxisBuilder<T> withDrawMinorGridLines(boolean draw) {
        return this;
    }

    public AxisBuilder<T> withMinorsPerMajor(int minorsPerMajor) {
        return this;
    }

    public AxisBuilder<T> withMaxAutoTicks(int maxAutoTicks) {
        return this;
    }

    public T build() {
        return axis;
    }
}
