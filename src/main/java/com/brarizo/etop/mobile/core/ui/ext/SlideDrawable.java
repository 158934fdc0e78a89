/*
 * An InsetDrawable with zero inset that draws the wrapped drawable shifted sideways by offset ×
 * bounds width × position. The shift is reversed in right-to-left layouts, and on older platforms
 * the image is also mirrored by hand. setPosition and setOffset each store a value and then
 * redraw. The activity is used only to read the layout direction at each draw.
 */
package com.brarizo.etop.mobile.core.ui.ext;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;

public class SlideDrawable extends InsetDrawable implements Drawable.Callback {
    /**
     * True above API level JELLY_BEAN_MR2, where the draw step skips the manual mirroring.
     */
    private final boolean mHasMirroring = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    private final Rect mTmpRect = new Rect();
    private float mPosition;
    private float mOffset;
    private Activity activity;

    public SlideDrawable(Drawable wrapped, Activity activity) {
        super(wrapped, 0);
        this.activity = activity;
    }

    /**
     * Redraws at once, so calling this for each frame of a slide moves the image along with it.
     */
    public void setPosition(float position) {
        mPosition = position;
        invalidateSelf();
    }

    public float getPosition() {
        return mPosition;
    }

    public void setOffset(float offset) {
        mOffset = offset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The bounds are copied into a reused rectangle so that drawing allocates nothing.
        copyBounds(mTmpRect);
        canvas.save();

        final boolean flipRtl = ViewCompat.getLayoutDirection(activity.getWindow().getDecorView())
                == ViewCompat.LAYOUT_DIRECTION_RTL;
        final int flipRtlFactor = flipRtl ? -1 : 1;

        final int width = mTmpRect.width();

        // With width 48, offset 0.33 and position 1, the image moves 15.84 px to the left, or
        // 15.84 px to the right in RTL. Position 0 leaves it in place.
        canvas.translate(-mOffset * width * mPosition * flipRtlFactor, 0);

        // Mirror manually in RTL when the platform does not mirror automatically
        if (flipRtl && !mHasMirroring) {
            // Moving by the width and then scaling x by -1 maps each x to width − x, which flips
            // the image inside its own bounds.
            canvas.translate(width, 0);
            canvas.scale(-1, 1);
        }
        super.draw(canvas);
        // Restoring undoes the shift and the flip, so later drawing on the same canvas is not
        // moved.
        canvas.restore();

    }
}
