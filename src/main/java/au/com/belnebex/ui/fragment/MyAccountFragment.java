/*
 * Shows the account section of settings as four rows, three social providers and email, each with
 * a text and an optional network image. Tapping a row that is not connected starts the matching
 * connect or email-login flow, and tapping a connected one opens SocialConnectActivity. The
 * account label and icon are tinted with the theme color. The SocialConnectManager is obtained by
 * screen size, exactly as in AccountSettingsFragment. Rows are bound in onResume and, after each
 * connect callback, again through a post on the manager's handler; bindAccount decides between
 * account details and the not-connected text.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.social.SocialConnectManager;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

/**
 * User account fragment on the Settings page
 */
public class MyAccountFragment extends ActionBarFragment implements
        View.OnClickListener, ControllerResultListener, SocialConnectManager.SocialConnectView {

    private static final String TAG = "aa";
    private View rootView;
    private SocialConnectManager socialConnect;
    /**
     * These row views are looked up in createContentView and written by bindAccount, so they must
     * be set before onResume binds the rows.
     */
    private LinearLayout facebookLayout;
    private TextView facebookText;
    private FadeInNetworkImageView facebookImage;
    private LinearLayout twitterLayout;
    private TextView twitterText;
    private FadeInNetworkImageView twitterImage;
    private LinearLayout googlePlusLayout;
    private TextView googlePlusText;
    private FadeInNetworkImageView googlePlusImage;
    private LinearLayout emailLayout;
    private TextView emailText;
    private FadeInNetworkImageView emailImage;

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_account, null);
        // Unlike AccountSettingsFragment, the title is set only on large screens.
        if (CommonUtils.isLargeScreen(getContext())) {
            getToolbar().setTitle(R.string.settings_my_account);
        }

        setTabsVisible(false);
        ((BaseActivity) getActivity()).setTabBarVisible(false);
        setDropdownVisible(false);

        // update colors
        ((TextView) rootView.findViewById(R.id.txt_account)).setTextColor(CricketApp.getDataManager().getThemeColor());
        // update icons
        ImageView iconAccount = (ImageView) rootView.findViewById(R.id.iconAccount);
        iconAccount.clearColorFilter();// <- old filter
        // MULTIPLY multiplies each icon pixel by the theme color, so white areas take that color
        // and transparent areas stay transparent.
        iconAccount.setColorFilter(CricketApp.getDataManager().getThemeColor(), PorterDuff.Mode.MULTIPLY);

        // A large screen attaches this fragment to the shared manager, and a phone gets a private
        // manager bound to the session.
        if (CommonUtils.isLargeScreen(getContext())) {
            socialConnect = SocialConnectManager.getInstance((BaseActivity) getActivity());
            socialConnect.attachView(this, SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
        } else {
            socialConnect = new SocialConnectManager((BaseActivity) getActivity(), this, SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
            socialConnect.bindCricketSession();
        }

        facebookLayout = (LinearLayout) rootView.findViewById(R.id.layout_facebook);
        facebookText = (TextView) rootView.findViewById(R.id.txt_facebook);
        twitterLayout = (LinearLayout) rootView.findViewById(R.id.layout_twitter);
        twitterText = (TextView) rootView.findViewById(R.id.txt_twitter);
        googlePlusLayout = (LinearLayout) rootView.findViewById(R.id.layout_google_plus);
        googlePlusText = (TextView) rootView.findViewById(R.id.txt_google_plus);
        emailLayout = (LinearLayout) rootView.findViewById(R.id.layout_email);
        emailText = (TextView) rootView.findViewById(R.id.txt_email);
        facebookImage = (FadeInNetworkImageView) rootView.findViewById(R.id.img_facebook);
        twitterImage = (FadeInNetworkImageView) rootView.findViewById(R.id.img_twitter);
        googlePlusImage = (FadeInNetworkImageView) rootView.findViewById(R.id.img_google_plus);
        emailImage = (FadeInNetworkImageView) rootView.findViewById(R.id.img_email);

        // Every row routes to onClick, and any other view id is only logged.
        facebookLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        googlePlusLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds the rows from stored profiles on each resume. The first provider row shows
        // fullName while the others show userName, and email passes no image URL, so its image is
        // never loaded.
        AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
        AppPreferences.SocialProfile  fbAccount = appPreferences.getFacebookProfile();
        AppPreferences.SocialProfile twAccount = appPreferences.getTwitterProfile();
        AppPreferences.SocialProfile  gpAccount = appPreferences.getGooglePlusProfile();
        AppPreferences.SocialProfile  email = appPreferences.getEmailProfile();

        bindAccount(fbAccount, facebookText, fbAccount.fullName, facebookImage, fbAccount.imageUrl);
        bindAccount(twAccount, twitterText, twAccount.userName, twitterImage, twAccount.imageUrl);
        bindAccount(gpAccount, googlePlusText, gpAccount.userName, googlePlusImage, gpAccount.imageUrl);
        bindAccount(email, emailText, email.userName, emailImage, null);
    }

    /**
     * Render account info
     * @param user social profile
     * @param textHolder target text view
     * @param textValue text value
     * @param srcImage target image view
     * @param srcUrl image url
     */
    private void bindAccount(AppPreferences.SocialProfile user,TextView textHolder, String textValue, FadeInNetworkImageView srcImage, String srcUrl) {
        // Details appear only when the profile is flagged loggedIn and the app is logged in, the
        // same rule as isConnected.
        if (user != null && (user.loggedIn && CricketApp.getAppState().isLoggedIn())) {
            // show user information
            textHolder.setText(textValue);
            // An image loads only for a view that exists and a non-empty, valid URL. Otherwise the
            // previous image stays.
            if (srcImage!=null && !TextUtils.isEmpty(srcUrl) && URLUtil.isValidUrl(srcUrl)){
                srcImage.setImageUrl(srcUrl + "b", CricketApp.getImageLoader());
                srcImage.setImageUrl(srcUrl, CricketApp.getImageLoader());
            }
        } else {
            // cleanup the textHolder
            textHolder.setText(getResources().getString(R.string.settings_not_connected));
            if (srcImage!=null){
                srcImage.setImageDrawable(null);
            }
        }
    }

    private boolean isConnected(AppPreferences.SocialProfile socialAccount) {
        return socialAccount != null && socialAccount.loggedIn
                && CricketApp.getAppState().isLoggedIn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_facebook:
            case R.id.layout_twitter:
            case R.id.layout_google_plus:
            case R.id.layout_email:
                connectAccount(v.getId());
                break;
            default:
                OmLogger.error(TAG, "unknown button pressed");
                break;
        }
    }

    private void connectAccount(int id) {
        // Starts false, so an id matching no case neither starts a flow nor opens
        // SocialConnectActivity.
        boolean connected = false;
        AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
        switch (id) {
            case R.id.layout_facebook:
                connected = isConnected(appPreferences.getFacebookProfile());
                if (!connected) {
                    socialConnect.connectFacebook();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/facebook");
                }
                break;
            case R.id.layout_twitter:
                connected = isConnected(appPreferences.getTwitterProfile());
                if (!connected) {
                    socialConnect.connectTwitter();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/twitter");
                }
                break;
            case R.id.layout_google_plus:
                connected = isConnected(appPreferences.getGooglePlusProfile());
                if (!connected) {
                    socialConnect.connectGooglePlus();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/google-plus");
                }
                break;
            case R.id.layout_email:
                connected = isConnected(appPreferences.getEmailProfile());
                if (!connected) {
                    // Email has no provider flow; it opens the email login instead.
                    socialConnect.openEmailLogin();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/email");
                }
                break;
        }
        // Set only when the tapped row was already connected, in which case no flow was started
        // and the connect screen opens instead.
        if (connected){
            getActivity().startActivity(new Intent(getActivity(), SocialConnectActivity.class));
        }
    }

    /**
     * Update the list of connected social media accounts
     */
    private void scheduleRefresh() {
        // Defers refreshAccounts to the manager's handler, so the rebind runs after the current
        // callback returns.
        socialConnect.getHandler().post(() -> refreshAccounts());
    }

    private void refreshAccounts() {
        // Repeats the onResume binding with freshly read profiles.
        AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
        AppPreferences.SocialProfile  fbAccount = appPreferences.getFacebookProfile();
        AppPreferences.SocialProfile  twAccount = appPreferences.getTwitterProfile();
        AppPreferences.SocialProfile  gpAccount = appPreferences.getGooglePlusProfile();
        AppPreferences.SocialProfile  email = appPreferences.getEmailProfile();
        bindAccount(fbAccount, facebookText, fbAccount.fullName, facebookImage, fbAccount.imageUrl);
        bindAccount(twAccount, twitterText, twAccount.userName, twitterImage, twAccount.imageUrl);
        bindAccount(gpAccount, googlePlusText, gpAccount.userName, googlePlusImage, gpAccount.imageUrl);
        bindAccount(email, emailText, email.userName, emailImage, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to the manager so it can complete the flow it started.
        socialConnect.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onControllerResult() {

    }

    @Override
    public void onLoggedInRefresh() {

    }

    @Override
    public void onConnectFlowEnded() {
        // Syncs each provider the social manager reports as connected, plus the site account,
        // before scheduling a refresh.
        if (CricketApp.getSocialManager().isFacebookConnected()) {
            socialConnect.syncFacebookAccount();
        }
        if (CricketApp.getSocialManager().isSiteUid()) {
            socialConnect.syncSiteAccount();
        }
        if (CricketApp.getSocialManager().isTwitterConnected()) {
            socialConnect.syncTwitterAccount();
        }
        if (CricketApp.getSocialManager().isGooglePlusConnected()) {
            socialConnect.syncGooglePlusAccount();
        }
        scheduleRefresh();
    }


    @Override
    public void showUserName(String userName) {
        // Saves the site account first so the scheduled refresh reads the new name.
        socialConnect.saveSiteAccount(userName);
        scheduleRefresh();
    }

    @Override
    public void showTwitterName(String twitterUserName) {
        // Like the other name callbacks, ignores its argument and only schedules a refresh.
        scheduleRefresh();
    }

    @Override
    public void showGooglePlusName(String googlePlusName) {
        scheduleRefresh();
    }

    @Override
    public void showFacebookName(String facebookName) {
        scheduleRefresh();
    }

    @Override
    public void onContextReady(Context context) {
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
    }
}
