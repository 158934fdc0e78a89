// Stand-in for the unserved SciChart library, with only what this app uses: when an axis fits
// itself to its data.
package com.scichart.charting.visuals.axes;

public enum AutoRange {
    Always
}
