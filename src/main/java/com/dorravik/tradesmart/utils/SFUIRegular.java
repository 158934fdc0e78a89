package com.dorravik.tradesmart.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the SF UI Text Regular face, loaded from assets/fonts/SF-UI-Text-Regular.otf.
 * A bold or italic style given by the layout is kept.
 */
public class SFUIRegular extends TextView {
    private static Typeface typeface;

    public SFUIRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded once and shared, since every list row inflates several of these views.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-UI-Text-Regular.otf");
        }
        setTypeface(typeface, getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }
}
