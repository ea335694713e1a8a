/*
 * Extends CTabPageIndicator so that its tab strip sits inside a horizontal container alongside one
 * extra tab item inflated from match_day_tab_item. The item is added before the inherited
 * tabContainer, so it appears first. setTabClickListener shows that item and routes its clicks to
 * the given listener, or hides it when given null.
 */
package au.com.belnebex.components.matchday.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.belnebex.ui.view.CTabPageIndicator;

import com.cricketnetwork.R;

public class MatchDayTabPageIndicator extends CTabPageIndicator {

    private LinearLayout container;
    private View tabItem;
    private OnClickListener clickListener;

    public MatchDayTabPageIndicator(Context context) {
        super(context);
    }

    public MatchDayTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupTabContainer() {
        // exactlyMode is inherited from CTabPageIndicator and is set to AT_MOST here before the
        // container is built.
        exactlyMode = MeasureSpec.AT_MOST;

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The wrapper's height comes from scorecard_tabview_height, and its width wraps the extra
        // item plus the tabs.
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.scorecard_tabview_height)));

        inflateTabItem();

        container.addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void inflateTabItem() {
        // Inflated with a null parent, so the item's root layout params from the XML are not
        // applied when it is added to container.
        tabItem = LayoutInflater.from(getContext()).inflate(R.layout.match_day_tab_item, null, false);
        container.addView(tabItem);
    }

    /**
     * setupTabContainer must already have run, since tabItem is dereferenced directly here.
     */
    public void setTabClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            tabItem.setVisibility(View.VISIBLE);
            clickListener = onClickListener;
            tabItem.setOnClickListener(view -> onTabItemClick(view));
        } else {
            tabItem.setVisibility(View.GONE);
        }
    }

    private void onTabItemClick(View view) {
        if (clickListener != null) clickListener.onClick(view);
    }
}
