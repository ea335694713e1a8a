/*
 * Holds the app-wide tab selection in a lazily created singleton that starts on TAB_HOME. The Tab
 * enum maps each tab to an id, a label string and normal and selected icons. TabHandler remembers
 * the current and previous tab, a lock flag and a TabState.
 */
package au.com.belnebex.util;

import au.com.belnebex.CricketApp;

import com.cricketnetwork.R;

public class TabHandler {
    public enum Tab {

        /**
         * Ids 0 to 4 follow tab order. TAB_UNSPECIFIED uses 100 and is the only constant whose
         * selected icon differs from its normal one.
         */
        TAB_HOME(0, R.string.tab_item_home, R.drawable.tab_home, R.drawable.tab_home),
        TAB_SCORE(1, R.string.tab_item_scores, R.drawable.tab_matches, R.drawable.tab_matches),
        TAB_VIDEOS(2, R.string.tab_item_videos, R.drawable.tab_video, R.drawable.tab_video),
        TAB_SERIES(3, R.string.tab_item_series, R.drawable.tab_series, R.drawable.tab_series),
        TAB_SETTINGS(4, R.string.tab_item_extras, R.drawable.tab_more, R.drawable.tab_more),
        TAB_UNSPECIFIED(100, R.string.tab_item_more, R.drawable.tab_settings, R.drawable.tab_settings_sel);

        public int mTabId = -1;
        public int mNormalImgId = -1;
        public int mSelectedImageId = -1;
        public int mTextId = -1;

        Tab(int id, int textId, int normalImg, int selectedImgId) {
            this.mTabId = id;
            this.mTextId = textId;
            this.mNormalImgId = normalImg;
            this.mSelectedImageId = selectedImgId;
        }

    }


    public enum TabState {
        NONE, BBL_SELECTED, BBL_UNSELECTED
    }

    public interface OnTabSelectedListener {
        public void onTabSelected(Tab tab);
    }

    public interface OnTabClickListener {
        public void onTabClick(Tab tab);
    }

    /**
     * Created on the first getInstance call, which reads CricketApp resources, so it must not be
     * requested before the application instance exists.
     */
    private static TabHandler instance;
    private boolean tabLocked;
    private TabState tabState = TabState.NONE;
    private Tab currentTab;
    private Tab previousTab;
    private int tabColor;

    private TabHandler() {
        currentTab = Tab.TAB_HOME;
        previousTab = null;
        if (tabColor == 0) {
            // Resolved once from app resources, since a new instance starts with 0.
            tabColor = CricketApp.getInstance().getResources().getColor(R.color.forest_green);
        }
    }

    public static TabHandler getInstance() {
        if (instance == null) {
            instance = new TabHandler();
        }
        return instance;
    }

    public Tab getCurrentTab() {
        return currentTab;
    }

    /**
     * The old current tab moves into previousTab, so selecting the same tab twice leaves both
     * fields equal.
     */
    public void setCurrentTab(Tab tab) {
        previousTab = currentTab;
        currentTab = tab;
    }

    public boolean isTabLocked() {
        return tabLocked;
    }

    public void setTabLocked(boolean locked) {
        this.tabLocked = locked;
    }

    public void setTabState(TabState tabState) {
        this.tabState = tabState;
    }
    public TabState getTabState() {
        return tabState;
    }
}
