package com.dorravik.tradesmart.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the SF UI Text Semibold face, loaded from assets/fonts/SF-UI-Text-Semibold.otf.
 * A bold or italic style given by the layout is kept.
 */
public class SFUISemiBold extends TextView {
    private static Typeface typeface;

    public SFUISemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded once and shared, since every list row inflates several of these views.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-UI-Text-Semibold.otf");
        }
        setTypeface(typeface, getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }
}
