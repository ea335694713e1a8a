/*
 * A tab bar item that shows a tab's title and icon, styled as selected or not against the current
 * tab held by the TabHandler singleton. setTab stores the tab and draws it, and updateTab can be
 * called again later to restyle after the current tab changes. Clicks and long clicks are
 * forwarded, with this view's tab, to listeners registered through the two setter methods.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.TabHandler;

import com.cricketnetwork.R;

public class TabView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        // binder is built after the layout is inflated, and every setter and updateTab uses it.
        binder = new ViewBuilder(this);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        binder = new ViewBuilder(this);
    }

    public TabView(Context context) {
        super(context);
        initView();
        binder = new ViewBuilder(this);
    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_tab_item, this, true);
    }

    private TabHandler.OnTabClickListener tabClickListener;
    private TabHandler.OnTabSelectedListener tabLongClickListener;
    private TabHandler.Tab tab;
    private ViewBuilder binder;

    public void setTabListener(TabHandler.OnTabClickListener tabListener) {
        this.tabClickListener = tabListener;
        // Registers this view as the click handler through the binder, so onClick passes the
        // stored tab to the listener.
        binder.onClick((View.OnClickListener) this);
        AnalyticsTracker.newInstance().trackEvent("UI Action", "Tab Press", "nap/series/short");
    }

    public void setTabLongPressListener(TabHandler.OnTabSelectedListener tabListener) {
        this.tabLongClickListener = tabListener;
        binder.onLongClick((View.OnLongClickListener) this);
        AnalyticsTracker.newInstance().trackEvent("UI Action", "Tab Press", "nap/series/long");
    }

    public void setTab(TabHandler.Tab tab) {
        this.tab = tab;
        updateTab();
    }

    /**
     * Needs a non-null tab, since the title and icon ids are read from it.
     */
    public void updateTab() {
        boolean selected = isTabSelected();

        int selectedColor = 0;
        if(selected) {
            selectedColor = getResources().getColor(R.color.white);
        } else {
            selectedColor = getResources().getColor(R.color.semitransparent_white);
        }

        binder.child(R.id.txt_tab_title).gone(false);
        binder.child(R.id.txt_tab_title).findView(TextView.class).setText(tab.mTextId);
        binder.child(R.id.txt_tab_title).findView(TextView.class).setTextColor(selectedColor);

        int imageId = tab.mNormalImgId;
        if(selected) {
            imageId = tab.mSelectedImageId;
        }

        ImageView imageView = binder.child(R.id.img_tab).findView(ImageView.class);
        imageView.setImageResource(imageId);
        // The old filter is cleared first, so a tab that becomes selected loses the dim tint it
        // had. Unselected tabs are tinted by multiplying with the semi-transparent white.
        imageView.clearColorFilter();
        if(!selected) {
            imageView.setColorFilter(selectedColor,  PorterDuff.Mode.MULTIPLY);
        }
    }


    private boolean isTabSelected() {
        // A tab counts as selected only if its id matches the current tab's id and that id is no
        // greater than TAB_SETTINGS. A current tab with a larger id leaves every tab unselected.
        return null != tab && TabHandler.getInstance().getCurrentTab().mTabId <= TabHandler.Tab.TAB_SETTINGS.mTabId && TabHandler.getInstance().getCurrentTab().mTabId == tab.mTabId;
    }

    @Override
    public void onClick(View view) {
        if(null != tabClickListener) tabClickListener.onTabClick(tab);
    }

    @Override
    public boolean onLongClick(View view) {
        if(null != tabLongClickListener) tabLongClickListener.onTabSelected(tab);
        // Returning false leaves the long press unconsumed, so the platform can still deliver an
        // ordinary click when the finger lifts.
        return false;
    }
}
