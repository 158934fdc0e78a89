// Stand-in for the unserved SciChart library, with only what this app uses: how zooming and panning
// stop at the data's edges.
package com.scichart.charting;

public enum ClipMode {
    ClipAtMax
}
