// Stand-in for the unserved SciChart library, with only what this app uses: what dragging an axis
// does.
package com.scichart.charting.modifiers;

public abstract class AxisDragModifierBase extends ChartModifierBase {
    public enum AxisDragMode {
        Pan
    }
}
