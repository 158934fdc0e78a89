// Stand-in for the unserved SciChart library, with only what this app uses: where a cursor's
// tooltip goes.
package com.scichart.charting.modifiers;

public enum TooltipPosition {
    TopLeft
}
