// Stand-in for the unserved angads25 toggle library, with only what this app uses: an on/off
// switch labelled ON or OFF. A click first reaches the click listeners, which still see the
// state from before the click, then flips the switch.
package com.github.angads25.toggle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LabeledSwitch extends TextView {
    private boolean on;

    public LabeledSwitch(Context context) {
        this(context, null);
    }

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOn(false);
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
        setText(on ? "ON" : "OFF");
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        setOn(!on);
        return handled;
    }
}
