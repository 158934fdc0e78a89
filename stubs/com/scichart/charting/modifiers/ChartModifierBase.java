// Stand-in for the unserved SciChart library, with only what this app uses: the base of the gesture
// handlers a chart surface keeps.
package com.scichart.charting.modifiers;

public abstract class ChartModifierBase {
}
