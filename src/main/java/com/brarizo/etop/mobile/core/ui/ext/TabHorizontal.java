/*
 * A HorizontalScrollView that calls fullScroll with direction code 3 after every layout pass. Its
 * scroll position is therefore set again each time the layout runs, and each constructor only
 * passes its arguments to the super class.
 */
package com.brarizo.etop.mobile.core.ui.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TabHorizontal extends HorizontalScrollView {
    public TabHorizontal(Context context) {
        super(context);
    }

    public TabHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabHorizontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TabHorizontal(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This runs after the children are placed, so the scroll uses the content size from this
        // layout pass.
        fullScroll(3);
    }
}
