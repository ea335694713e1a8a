/*
 * Snaps a HorizontalScrollView to a multiple of its own width when a touch gesture ends.
 */
package com.bralevik.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that settles on whole pages (its own width) when a drag ends.
 */
public class PagerScrollView extends HorizontalScrollView {

    public PagerScrollView(Context context) {
        super(context);
    }

    public PagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // A width of 0 means the view is not laid out yet, and dividing by it would give no usable
        // page.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
            // Rounds to the nearest page: with width 1080 and scrollX 1700 the ratio is 1.57,
            // giving page 2 and a scroll to 2160.
            int page = Math.round((float) getScrollX() / getWidth());
            smoothScrollTo(page * getWidth(), 0);
        }
        // The parent's result is returned unchanged, so touch dispatch behaves as it does for a
        // normal scroll view.
        return handled;
    }
}
