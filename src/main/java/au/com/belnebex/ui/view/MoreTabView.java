/*
 * Draws one entry in a grid of tabs. setTab picks the tab's normal or selected image by comparing
 * its id with TabHandler's current tab, and sets the title text in white. It then wraps the image
 * in a state list whose pressed state layers a circle overlay on top. setTabListener makes this
 * view its own click handler, and a tap hands the bound tab to the listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.TabHandler;

import com.cricketnetwork.R;

public class MoreTabView extends RelativeLayout implements View.OnClickListener {

    private ViewBuilder viewFinder;
    private TabHandler.OnTabClickListener tabListener;
    private TabHandler.Tab tab;

    public MoreTabView(Context context) {
        super(context);
        inflateLayout();
        viewFinder = new ViewBuilder(this);
    }

    public MoreTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        viewFinder = new ViewBuilder(this);
    }

    public MoreTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        viewFinder = new ViewBuilder(this);
    }

    protected void inflateLayout() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_tab_item, this, true);
    }

    public void setTabListener(TabHandler.OnTabClickListener tabClickListener) {
        this.tabListener = tabClickListener;
        // Registers through viewFinder itself rather than through a child lookup, unlike the
        // lookups in setTab.
        viewFinder.onClick(this);
    }

    public void setTab(TabHandler.Tab tab) {
        this.tab = tab;
        // Computed after this.tab is assigned, because isSelectedTab reads that field.
        boolean activeState = isSelectedTab();

        int txtColor = getResources().getColor(com.brightcove.ima.R.color.white);


        viewFinder.child(R.id.txt_tab_title).findView(TextView.class).setText(this.tab.mTextId);
        viewFinder.child(R.id.txt_tab_title).findView(TextView.class).setTextColor(txtColor);

        int resId = this.tab.mNormalImgId;
        // The chosen id feeds both states below, so pressed and default show the same base image.
        if (activeState == true) {
            resId = this.tab.mSelectedImageId;
        }

        Resources resources = getResources();

        Drawable tabImage = resources.getDrawable(resId);
        Drawable pressedOverlay = resources.getDrawable(R.drawable.more_circle_overlay);
        Drawable clickDrawable[] = new Drawable[]{tabImage, pressedOverlay};
        // Array order puts the overlay above the tab image.
        LayerDrawable pressedDrawable = new LayerDrawable(clickDrawable);

        StateListDrawable drawable = new StateListDrawable();

        // pressed state shows the overlay on top of the tab image
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        // The empty state set matches any state. It is added after the pressed entry, because the
        // first matching entry wins and the pressed drawable would otherwise never show.
        drawable.addState(new int[]{}, resources.getDrawable(resId));

        viewFinder.child(R.id.img_tab).findView(ImageView.class).setImageDrawable(drawable);

    }


    private boolean isSelectedTab() {
        // False when no tab is bound. Tabs are compared by mTabId, not by object identity.
        return tab != null && TabHandler.getInstance().getCurrentTab().mTabId == tab.mTabId;
    }

    @Override
    public void onClick(View v) {
        if (tabListener != null) {
            // Passes the bound tab, which is still null if setTab was never called.
            tabListener.onTabClick(tab);
        }

    }


}
