/*
 * A ViewPager whose swiping can be switched off at run time. A flag, true after either
 * constructor, gates both touch handling and touch interception, so while it is false the pager
 * neither consumes drags nor takes them from its children. Both constructors also give the view a
 * transparent background, and performLayout and invalidate(Rect) forward to the standard View
 * layout and invalidation requests.
 */
package cyrovo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class InternalViewPager extends ViewPager
{
    /**
     * Read on every touch event. When false, both handlers below return false without calling the
     * ViewPager logic.
     */
    private boolean enabled;

    public void setPagingDisabled()
    {
        this.enabled = false;
    }

    public void setPagingEnabled()
    {
        this.enabled = true;
    }

    public InternalViewPager(Context context) {
        super(context);
        enabled = true;
        setBackgroundColor(Color.TRANSPARENT);
    }

    public InternalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        enabled = true;
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An exception from the ViewPager handling is swallowed and the event is reported as not
        // consumed, which is the same result as when paging is off.
        try {
            if (this.enabled) {
                return super.onTouchEvent(event);
            }
        }
        catch (Exception e) {
            //something has been gone wrong
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here lets child views keep receiving the gesture while paging is off.
        if (this.enabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    public void addOriginalView(View view)
    {

    }

    public void removeOriginalView(View view)
    {

    }

    public Paint getPaint()
    {
        return null;
    }

    public View findViewById(String tag)
    {
        return null;
    }

    public void performLayout()
    {
        this.requestLayout();
    }

    public void invalidate(Rect dirty)
    {
        // Unpacks the rectangle into left, top, right and bottom for the four-coordinate
        // invalidate overload.
        invalidate(dirty.left,dirty.top, dirty.right, dirty.bottom);
    }

    public void addToZOrder(View subView)
    {

    }

    public void executeScript(String script)
    {

    }

    public void dispose() {

    }
}
