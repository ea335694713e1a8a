/*
 * Lets a ViewPager's swiping be switched off through setSwipeable.
 */
package com.bralevik.common.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be turned off; setCurrentItem still works.
 */
public class OMViewPager extends ViewPager {

    /**
     * Starts as true, so the pager swipes normally until setSwipeable(false) is called.
     */
    private boolean swipeable = true;

    public OMViewPager(Context context) {
        super(context);
    }

    public OMViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false when swiping is off leaves touches to the children, so buttons on a page
        // still work.
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming the event means a drag never reaches ViewPager's own scrolling.
        return swipeable && super.onTouchEvent(ev);
    }
}
