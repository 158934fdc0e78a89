// Stand-in for the unserved K-line chart library, with only the members this app calls: a layout
// holding the K-line view; its touch handler is not kept, as it gets no touch. The MACD panel is
// the one shown below the candles.
package com.wordplat.ikvstockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class InteractiveKLineLayout extends FrameLayout {
    private final KLineView kLineView;

    public InteractiveKLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        kLineView = new KLineView(context);
        addView(kLineView);
    }

    public KLineView getKLineView() {
        return kLineView;
    }

    public void setKLineHandler(KLineHandler kLineHandler) {
    }

    public boolean isShownMACD() {
        return true;
    }

    public boolean isShownKDJ() {
        return false;
    }

    public boolean isShownRSI() {
        return false;
    }

    public boolean isShownBOLL() {
        return false;
    }
}
