// Stand-in for viewpagerindicator's com.viewpagerindicator.PageIndicator (no served package): a
// view that follows a ViewPager's pages.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /** Binds the indicator to the pager, whose adapter gives the pages. */
    void setViewPager(ViewPager view);

    /** The listener hears the pager's page changes through the indicator. */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
