/*
 * Shows one tab per page of a bound ViewPager in a horizontally scrolling strip and keeps the
 * strip and the pager in step. setViewPager makes this view the pager's page-change listener and
 * builds tabs from the adapter's titles and optional icons. A tab click moves the pager; the
 * pager's onPageSelected callback then calls setCurrentItem, which marks the matching tab selected
 * and posts a scroll that centres it. onMeasure works out a width cap for each tab, and every
 * TabItemView reads that cap, along with the layout, colour and outline settings, from the outer
 * instance. Page events are also forwarded to an optional extra listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cricketnetwork.R;
import com.bralevik.common.ui.widget.OMTextView;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.IcsLinearLayout;
import com.viewpagerindicator.PageIndicator;

import au.com.belnebex.ui.helpers.ViewBuilder;

public class CTabPageIndicator extends HorizontalScrollView implements PageIndicator
{
    private static final CharSequence EMPTY_TITLE = "";
    /**
     * Holds the tab views in adapter order, so child i is the tab for page i; setCurrentItem and
     * scrollToTab rely on this.
     */
    protected final IcsLinearLayout tabContainer;
    /**
     * Width mode that makes the strip fill its viewport. It is compared in onMeasure, unlike
     * measureSpecMode, which is handed to each tab when it is re-measured.
     */
    protected int exactlyMode = MeasureSpec.EXACTLY;
    /**
     * Last index passed to setCurrentItem. It is reapplied after size changes and clamped into
     * range when tabs are rebuilt.
     */
    private int selectedIndex;
    /**
     * Per-tab width cap, recomputed on each onMeasure. A value of -1 or 0 turns the cap off in
     * TabItemView.onMeasure.
     */
    private int maxTabWidth;
    /**
     * Holds at most one queued centring scroll. It is cleared when it runs, removed on detach and
     * posted again on attach.
     */
    private Runnable pendingScroll;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener reselectedListener;
    private int unselectedOutlineVisibility = View.VISIBLE;
    private int selectorColor = Color.WHITE;
    /**
     * Layout inflated into each tab. It must contain out_line_sel, out_line_unsel and txt_title,
     * and txt_title must be an OMTextView.
     */
    private int tabLayoutId = R.layout.view_tab_page_indicator;
    /**
     * Zero means no fixed width; any other value replaces the computed cap in onMeasure.
     */
    private int fixedTabWidth = 0;
    /** Determines expand behaviour of the tab view. */
    private int measureSpecMode = MeasureSpec.EXACTLY;

    public CTabPageIndicator(Context context) {
        this(context, null);
    }

    public CTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        setupTabContainer();
    }

    protected void setupTabContainer() {
        // WRAP_CONTENT width lets the container grow wider than this view so it can scroll, while
        // MATCH_PARENT makes it fill the height.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    /**
     * This setter and the ones below only affect tabs that populateTabs builds afterwards, because
     * each TabItemView reads these fields once, when it is created.
     */
    public void setSelectorColor(int color)
    {
        this.selectorColor = color;
    }
    public void setTabItemLayoutId(int layoutId)
    {
        this.tabLayoutId = layoutId;
    }
    /**
     * Takes effect from the next measure pass, where it overrides the proportional cap.
     */
    public void setFixedTabWidth(int width)
    {
        this.fixedTabWidth = width;
    }
    public void setOutlineUnselectVisibility(int visibility)
    {
        unselectedOutlineVisibility = visibility;
    }
    /**
     * Expected to be a MeasureSpec mode. EXACTLY forces an over-wide tab down to the cap; AT_MOST
     * lets it measure smaller than the cap.
     */
    public void setMeasureSpecMode(int measureSpec)
    {
        this.measureSpecMode = measureSpec;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Only fill the viewport when the width is exact
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Filling the viewport lets the weight-1 tabs stretch across the full width when the
        // parent gives an exact width.
        boolean lockedExpanded = mode == exactlyMode;
        setFillViewport(lockedExpanded);

        //auto scale
        int myChildCount = tabContainer.getChildCount();
        //cap tab width at half the width for two tabs, 40% for more
        if (myChildCount > 1
            && (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST))
        {
            // Example: with an exact width of 1000 px, three or more tabs are capped at 400 px
            // each and two tabs at 500 px. A single tab, or an UNSPECIFIED width, leaves the cap
            // at -1.
            if (myChildCount > 2 )
            {
                maxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            }
            else
            {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        }
        else
        {
            maxTabWidth = -1;
        }
        if(fixedTabWidth != 0)
        {
            maxTabWidth = fixedTabWidth;
        }
        // The width is compared before and after the measure pass so the selected tab is
        // re-centred only when this view's size actually changed.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        //update current index
        if (lockedExpanded && oldWidth != newWidth)
        {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(selectedIndex);
        }
    }

    /**
     * Posts the scroll instead of scrolling now so the tabs have been laid out first. Any scroll
     * already queued is cancelled, so only the latest selection gets centred.
     */
    private void scrollToTab(int tabIndex)
    {
        final View tabView = tabContainer.getChildAt(tabIndex);
        if (pendingScroll != null)
        {
            removeCallbacks(pendingScroll);
        }
        pendingScroll = () -> scrollToChild(tabView);
        post(pendingScroll);
    }

    private void scrollToChild(View tabView) {
        // Centres the tab. Example: a tab at left 600 with width 200 in a 1000 px view gives 600 -
        // (1000 - 200) / 2 = 200.
        final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
        smoothScrollTo(scrollPos, 0);
        pendingScroll = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-queues a scroll that was still pending, since onDetachedFromWindow removed it from
        // the queue.
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    /**
     * Add the tab to the view
     */
    private void addTab(int index, CharSequence text, int iconResId)
    {
        TabItemView tabItemView = new TabItemView(getContext());
        // Stored so the click listener can tell the pager which page to show.
        tabItemView.tabIndex = index;
        tabItemView.setFocusable(true);
        tabItemView.setOnClickListener(tabClickListener);
        tabItemView.setTitle(text);
        // Zero means no icon; otherwise the icon is placed on the start side of the title.
        if (iconResId != 0)
        {
            tabItemView.setTitleDrawables(iconResId, 0, 0, 0);
        }
        // Weight 1 shares any spare width evenly between tabs when the strip fills its viewport.
        tabContainer.addView(tabItemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (pageChangeListener != null)
        {
            pageChangeListener.onPageScrollStateChanged(state);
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
        // Tabs are updated before the extra listener is told about the page.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so the tabs are not rebuilt.
        if(viewPager == view) {
            return;
        }
        if(viewPager != null) {
            // Removes every page-change listener from the previously bound pager before the new
            // one is bound.
            viewPager.clearOnPageChangeListeners();
        }

        PagerAdapter pagerAdapter = view.getAdapter();
        // Tabs are built from the adapter, so a pager without one is rejected before any field
        // changes.
        if(pagerAdapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        populateTabs();
    }

    /**
     * Populates this pager indicator with {@link TabItemView}.
     */
    public void populateTabs() {
        // Tabs are rebuilt from scratch, so calling this again after the adapter's data changes
        // replaces all of them. A pager must already be bound.
        this.tabContainer.removeAllViews();
        PagerAdapter adapter = this.viewPager.getAdapter();
        IconPagerAdapter iconAdapter = null;
        if(adapter instanceof IconPagerAdapter) {
            iconAdapter = (IconPagerAdapter) adapter;
        }
        int count = adapter.getCount();

        for(int i = 0; i < count; ++i) {
            CharSequence title = adapter.getPageTitle(i);
            // Pages without a title get an empty label instead of null text.
            if(title == null) {
                title = EMPTY_TITLE;
            }

            int iconResId = 0;
            if(iconAdapter != null) {
                iconResId = iconAdapter.getIconResId(i);
            }

            addTab(i, title, iconResId);
        }

        // Keeps the previous selection if that page still exists, otherwise moves to the last tab;
        // e.g. selection 5 with 3 pages becomes 2. With no pages the index is left unchanged.
        if(count > 0 && this.selectedIndex >= count) {
            this.selectedIndex = count - 1;
        }

        this.setCurrentItem(this.selectedIndex);
        this.requestLayout();
    }

    public void setCurrentItem(int item) {
        if(viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        selectedIndex = item;
        // Also moves the pager. When this is called from onPageSelected, the pager is already on
        // that page.
        viewPager.setCurrentItem(item);

        int tabCount = tabContainer.getChildCount();
        // Every tab's selected state is reset, so only the tab at item ends up marked. An item
        // outside the tab range leaves no tab selected and queues no scroll.
        for(int i = 0; i < tabCount; ++i) {
            View child = tabContainer.getChildAt(i);
            boolean isSelected = i == item;
            child.setSelected(isSelected);
            if(isSelected) {
                scrollToTab(item);
            }
        }

    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    private final View.OnClickListener tabClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view) {
            // A click only moves the pager; tab highlighting follows through onPageSelected.
            // Comparing against the pager's current page detects a tap on the tab that is already
            // selected, and that tap is reported to the reselect listener.
            TabItemView tabItemView = (TabItemView)view;
            final int oldSelected = viewPager.getCurrentItem();
            final int newSelected = tabItemView.getTabIndex();
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && reselectedListener != null) {
                reselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * One tab. It inflates tabLayoutId into itself and reaches its title and outline children
     * through a ViewBuilder.
     */
    private class TabItemView extends RelativeLayout
    {

        private int tabIndex;
        private ViewBuilder viewBinder;

        public int getTabIndex() {
            return tabIndex;
        }

        public TabItemView(Context context) {
            super(context);
            inflateLayout();

        }
        private void inflateLayout()
        {
            LayoutInflater lf = LayoutInflater.from(getContext());
            lf.inflate(tabLayoutId, this);
            viewBinder = new ViewBuilder(this);
            // White is the default colour, so the layout's background for the selected outline is
            // overridden only when a different colour was set.
            if (selectorColor  != Color.WHITE)
            {
                viewBinder.child(R.id.out_line_sel).getView().setBackgroundColor(selectorColor);
            }
            viewBinder.child(R.id.out_line_unsel).getView().setVisibility(unselectedOutlineVisibility);
            //change font family
            viewBinder.child(R.id.txt_title).findView(OMTextView.class).setFont("TabletGothic.otf");
        }
        /**
         * Measures normally first and re-measures only when the tab is wider than a positive cap;
         * e.g. a 520 px tab with a 400 px cap is measured again at 400.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Re-measure if we went beyond our maximum size.
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, measureSpecMode),
                        heightMeasureSpec);
            }
        }
        public void setTitle(CharSequence text)
        {
            viewBinder.child(R.id.txt_title).findView(TextView.class).setText(text);
        }

        public void setTitleDrawables(int start, int top, int end, int bottom) {
            viewBinder.child(R.id.txt_title).findView(TextView.class).setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        }
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            // The selected outline is shown only while the tab is selected.
            viewBinder.child(R.id.out_line_sel).gone(!selected);
        }
    }

    /**
     * Callback when tab has been re-selected
     */
    public interface OnTabReselectedListener
    {
        void onTabReselected(int index);
    }
}
