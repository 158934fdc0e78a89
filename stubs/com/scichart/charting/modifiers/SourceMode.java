// Stand-in for the unserved SciChart library, with only what this app uses: which series a cursor
// reads.
package com.scichart.charting.modifiers;

public enum SourceMode {
    AllVisibleSeries
}
