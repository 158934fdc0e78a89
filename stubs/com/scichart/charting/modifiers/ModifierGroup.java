// Stand-in for the unserved SciChart library, with only what this app uses: a set of gesture
// handlers added to a surface at once.
package com.scichart.charting.modifiers;

public class ModifierGroup extends ChartModifierBase {
}
