/*
 * Builds the entries of a More tab that lists apps and web sites. TabModel fixes each entry's
 * title, icon, description, target string and app flag, resolving the text from string resources
 * when the enum is first loaded. MoreTabModel wraps one TabModel with a selection flag and hands
 * its values out through getters. The header constants APPS and SITES use the shorter constructor,
 * so they carry no icon (0) and no description (null).
 */
package au.com.belnebex.api.model;

import android.content.res.Resources;

import au.com.belnebex.CricketApp;

import com.cricketnetwork.R;

public class MoreTabModel {

    private TabModel mTtabModel;
    /** Whether this tab is selected */
    private boolean mIsSelected;

    public enum TabModel {

        APPS(R.string.header_apps,null,false), 
        SITES(R.string.header_sites,null,false), 
        /**
         * App entries keep a dotted package-style identifier in mUrl rather than a web address,
         * with mIsApp true.
         */
        APP_MY_CRICKET(R.string.title_app_my_cricket,R.drawable.logo_my_cricket,R.string.title_app_my_cricket_desc,"au.com.belnebex.mycricket",true),
        APP_MYCRICKET_SCORER(R.string.title_app_mycricket_scorer,R.drawable.logo_scorer,R.string.title_app_mycricket_scorer_desc,"com.cricketaustralia.mycricketscoring", true),
        SITE_PLAY_CRICKET(R.string.title_site_play_cricket,R.drawable.logo_play_cricket,R.string.title_site_play_cricket_desc,"https://www.site-one.example/",false),
        SITE_CRICKET(R.string.title_site_cricket,R.drawable.logo_cricket,R.string.title_site_cricket_desc,"https://www.site-two.example",false),
        SITE_BBL_LEAGUE(R.string.title_site_bbl,R.drawable.bbl_logo,R.string.title_site_bbl_desc,"https://www.site-three.example",false),
        SITE_CRICKET_AUSTRALIA(R.string.title_site_cricket_australia,R.drawable.logo_cricket_australia,R.string.title_site_cricket_australia_desc,"https://www.site-four.example",false);

        public String mTitle;
        public int mDrawableId;
        /** Description of the app or site */
        public String mDescription;
        public String mUrl;
        // if it 'App' or 'Site' tab
        public boolean mIsApp;

        private TabModel(int titleId, int drawableId, int descId, String url, boolean isApp){
            // Needs the application instance to exist before TabModel is first touched, because
            // every constant runs this lookup during enum initialisation; the strings are read
            // once, in the locale active at that moment.
            Resources resources = CricketApp.getInstance().getResources();
            mTitle = resources.getString(titleId);
            mDrawableId = drawableId;
            mDescription = resources.getString(descId);
            mUrl = url;
            mIsApp = isApp;
        }

        /**
         * Used for section headers: mDrawableId stays 0 and mDescription stays null.
         */
        private TabModel(int titleId, String url, boolean isApp){
            Resources resources = CricketApp.getInstance().getResources();
            mTitle = resources.getString(titleId);
            mUrl = url;
            mIsApp = isApp;
        }

    }

    public MoreTabModel(TabModel tabModel) {
        mTtabModel = tabModel;
        mIsSelected = false;
    }

    public String getTitleName() {
        return mTtabModel.mTitle;
    }

    public int getIcon() {
        return mTtabModel.mDrawableId;
    }

    public String getDesc() {
        return mTtabModel.mDescription;
    }

    public String getUrl() {
        return mTtabModel.mUrl;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }

    /**
     * Get Tab model
     * @return - TabModel
     */
    public TabModel getTabModel() {
        return mTtabModel;
    }

    /**
     * Set TabModel
     * @param - TabModel
     */
    public void setTabModel(TabModel tabModel) {
        // Replaces the wrapped entry while leaving the selection flag as it was.
        this.mTtabModel = tabModel;
    }

    public boolean isApp() {
        return mTtabModel.mIsApp;
    }

}
