/*
 * Builds one equal-width tab for each page of the attached pager and keeps the tab of the current
 * page selected. setViewPager registers the strip as the pager's page-change listener and builds
 * the tabs. After that, onPageSelected moves the selection, and each callback is passed on to the
 * one optional listener set through setOnPageChangeListener. The strip does not watch the adapter,
 * so refreshTabs has to be called again after the adapter or its page count changes.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. A tab tap
 * shows its page; the tab of the shown page is selected. The tabs take their style from the
 * themed context; a match-themed strip has the theme colour behind it.
 */
public class PagerTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Only the tab views are built with this context, so the tabs take its theme while the strip
     * itself uses the plain context.
     */
    private final Context themedContext;
    private ViewPager viewPager;
    /**
     * There is a single forwarding target: a later call replaces it, and null stops forwarding.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public PagerTabStrip(Context context, Context themedContext, boolean matchTheme) {
        super(context);
        this.themedContext = themedContext;
        setOrientation(HORIZONTAL);
        if (matchTheme) {
            // The colour is read once here, so a later theme colour change doesn't repaint a strip
            // that already exists.
            setBackgroundColor(CricketApp.getDataManager().getThemeColor());
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        refreshTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setDivider(int drawableRes) {
        setDividerDrawable(ContextCompat.getDrawable(getContext(), drawableRes));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void refreshTabs() {
        removeAllViews();
        // With no pager or no adapter yet, the strip stays empty, because the old tabs were
        // already removed above.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // The click lambda needs its own fixed copy of the index, because i keeps changing as
            // the loop runs.
            final int page = i;
            TextView tab = new TextView(themedContext);
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            // A width of 0 with weight 1 shares the row equally, so with three pages each tab gets
            // a third of the width.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // This makes the selection match the page the pager already shows, which need not be the
        // first.
        updateSelection(viewPager.getCurrentItem());
    }

    private void updateSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position with no matching tab, such as -1, leaves every tab unselected.
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateSelection(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
