// Stand-in for the unserved SciChart library, with only what this app uses: where the cursor's axis
// markers go.
package com.scichart.charting.modifiers;

public enum Placement {
    Left
}
