package com.dorravik.tradesmart.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the Avenir Book face, loaded from assets/fonts/Avenir-Book.ttf.
 * A bold or italic style given by the layout is kept.
 */
public class AvenirTextView extends TextView {
    private static Typeface typeface;

    public AvenirTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded once and shared, since every list row inflates several of these views.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Avenir-Book.ttf");
        }
        setTypeface(typeface, getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }
}
