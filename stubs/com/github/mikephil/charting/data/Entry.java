// Stand-in for the unserved MPAndroidChart library, with only the member this app calls: one
// chart point.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
