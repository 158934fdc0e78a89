/*
 * Extends HorizontalScrollView so outside code can watch its scroll position. Each change is first
 * handled by the base view and then passed, with the same new and old offsets, to one optional
 * listener.
 */
package com.dorravik.tradesmart.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    public interface OnScrollChangedListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is kept; setting another replaces it, and setting null stops forwarding.
     */
    private OnScrollChangedListener m_onScrollChangedListener;

    public MyHorizontalScrollView(final Context context) {
        super(context);
    }

    public MyHorizontalScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // l and t are the new horizontal and vertical scroll origins, and oldl and oldt are the
        // previous ones.
        if (m_onScrollChangedListener != null)
            m_onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        m_onScrollChangedListener = listener;
    }
}
