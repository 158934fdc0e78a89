// Stand-in for the unserved MPAndroidChart library, with only the member this app calls: the
// chart's description label, shown or not.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
