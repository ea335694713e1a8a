/*
 * A pull-to-refresh layout that stops intercepting a gesture once the finger has moved sideways
 * past the touch slop. The horizontal drag then stays with the child view, and only mostly
 * vertical gestures can reach the refresh handling of the base class. The touch-down X and a
 * dragging flag carry over from one intercept call to the next, and each new touch-down resets
 * them.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PullDownRefreshLayout extends SwipeRefreshLayout {

    private float downX;

    /**
     * The platform's scaled touch slop, in pixels, for this context's density.
     */
    private int touchSlop;

    private boolean dragging;

    public PullDownRefreshLayout(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public PullDownRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The X of the touch-down is the reference point for every later move in the same
                // gesture.
                downX = MotionEvent.obtain(ev).getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Only horizontal distance is checked. Once it passes the slop, dragging keeps
                // interception off for every later move until the next touch-down, even if the
                // finger comes back.
                if(dragging || dx > touchSlop) {
                    dragging = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
