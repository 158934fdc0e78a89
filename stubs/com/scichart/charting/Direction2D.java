// Stand-in for the unserved SciChart library, with only what this app uses: the directions a
// gesture acts in.
package com.scichart.charting;

public enum Direction2D {
    XDirection
}
