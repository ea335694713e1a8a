/*
 * Builds the account settings screen with a header, three social-provider rows, name and email
 * rows and a logout row, all reached through a ViewBuilder over the inflated layout. On large
 * screens it reuses the shared SocialConnectManager and attaches itself as its view; on phones it
 * creates its own manager and binds the session. When the connect flow ends or reports a name, the
 * fragment syncs the connected providers, then posts a refresh of the rows on the manager's
 * handler and sends a local settings broadcast. Logout shows progress and asks the app state to
 * log out. On success it clears preferences, then either finishes the activity or swaps the
 * right-hand pane to AccountLoginFragment.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.social.GigyaLoginManager;
import au.com.belnebex.social.SocialConnectManager;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MyAccountActivity;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.SettingsHeaderView;
import au.com.belnebex.ui.view.SocialItemView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class AccountSettingsFragment extends ActionBarFragment implements
        View.OnClickListener, ControllerResultListener, SocialConnectManager.SocialConnectView {

    /**
     * Wraps the inflated layout. It is set in createContentView and read by refreshConnectionState
     * and applyLogoutTint, so neither may run before the content view exists.
     */
    private ViewBuilder viewHolder;
    private static final String TAG = "a";
    /**
     * Either the shared instance on large screens or one owned by this fragment on phones. Every
     * connect, sync and activity-result call goes through it.
     */
    private SocialConnectManager socialConnect;
    /**
     * While false, applyLogoutTint leaves the logout row's text color unchanged.
     */
    private boolean tintLogout = false;

    @Override
    protected View createContentView(LayoutInflater inflater,
            final Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_account, null);
        viewHolder = new ViewBuilder(layout);

        // only in mobile mode...
        if (!CommonUtils.isLargeScreen(getContext())) {
            getToolbar().setTitle(R.string.settings_my_account);
        }

        // Hides tabs, tab bar and dropdown for this screen. The cast requires the host activity to
        // be a BaseActivity.
        setTabsVisible(false);
        ((BaseActivity) getActivity()).setTabBarVisible(false);
        setDropdownVisible(false);

        // The same size check drives the toolbar title above and the manager choice here. A large
        // screen attaches this fragment to the shared manager, and a phone gets a private manager
        // bound to the session.
        if (CommonUtils.isLargeScreen(getContext())) {
            socialConnect = SocialConnectManager.getInstance((BaseActivity) getActivity());
            socialConnect.attachView(this, SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
        } else {
            socialConnect = new SocialConnectManager((BaseActivity) getActivity(), this, SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
            socialConnect.bindCricketSession();
        }

        viewHolder.child(R.id.title_social_login).findView(SettingsHeaderView.class).setData(getString(R.string.connect_screen_title));
        // Each provider row gets an icon, brand color and label with empty right text.
        // refreshConnectionState later fills that text with the account name. Passing this as
        // listener routes taps to onClick.
        viewHolder.child(R.id.item_facebook).findView(SocialItemView.class)
                .setItem(
                        R.drawable.ic_facebook_white, ViewUtils.getColor(getContext(), R.color.connect_facebook), getString(R.string.settings_facebook),
                        "",
                        true, this);
        viewHolder.child(R.id.item_google_plus).findView(SocialItemView.class)
                .setItem(
                        R.drawable.ic_google_plus_white,
                        ViewUtils.getColor(getContext(), R.color.connect_google_plus),
                        getString(R.string.settings_google_plus),
                        "",
                        true,
                        this);
        viewHolder.child(R.id.item_twitter).findView(SocialItemView.class)
                .setItem(
                        R.drawable.ic_twitter_white, ViewUtils.getColor(getContext(), R.color.connect_twitter),
                        getString(R.string.settings_twitter), "",
                        false,
                        this);
        viewHolder.child(R.id.title_empty).findView(SettingsHeaderView.class).setData(" ");
        // Name and email rows get no icon, no color and a null listener, so taps on them never
        // reach onClick. Their right text is filled only when the email profile is connected.
        viewHolder.child(R.id.item_name).findView(SocialItemView.class).setItem(0,0, getString(R.string.lbl_name), "", true, null);
        viewHolder.child(R.id.item_email).findView(SocialItemView.class).setItem(0,0, getString(R.string.lbl_email), "", false, null);
        // The logout row also routes through onClick, which calls logout.
        viewHolder.child(R.id.item_logout).onClick(this);
        applyLogoutTint();
        return layout;


    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads preferences on every resume, so the rows are current after returning from a
        // connect screen.
        refreshConnectionState();
        // When the user is logged in and a DeferredTask is still pending, the screen closes itself
        // instead of staying on settings.
        if (CricketApp.getAppState().isLoggedIn() && DeferredTask.getInstance().hasPendingTask()) {
            getActivity().finish();
        }
    }

    /**
     * Both the profile's own flag and the app-level login must hold. For example, a profile still
     * flagged loggedIn after an app logout counts as not connected.
     */
    private boolean isConnected(AppPreferences.SocialProfile socialAccount) {
        return socialAccount != null && socialAccount.loggedIn
                && CricketApp.getAppState().isLoggedIn();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from stacking up each time the menu is rebuilt. On large
        // screens the menu is left empty.
        menu.clear();

        if (!CommonUtils.isLargeScreen(getContext())) {
            // this used in mobile mode only
            inflater.inflate(R.menu.menu_settings, menu);
            MenuItem item = menu.findItem(R.id.ic_sign);
            // The same item toggles between log out and sign up, and onOptionsItemSelected reads
            // the login state again when it is tapped.
            if (CricketApp.getAppState().isLoggedIn()) {
                item.setTitle(R.string.menu_log_out);
            } else {
                item.setTitle(R.string.menu_sign_up);
            }
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    // mobile use only
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ic_sign) {
            if (CricketApp.getAppState().isLoggedIn()) {
                logout();
            } else {
                // Opens the account activity with request code 100 and records the screen view.
                MyAccountActivity.startMyAccount(getActivity(), 100, false);
                AnalyticsTracker.newInstance().trackScreen("nap/settings/my-account");
            }
        }
        // Returns false even when the item was handled.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_logout:
                logout();
                break;
            case R.id.item_facebook:
            case R.id.item_twitter:
            case R.id.item_google_plus:
                connectAccount(v.getId());
                break;
            default:
                OmLogger.error(TAG, "unknown button pressed");
                break;
        }
    }

    /**
     * logout action
     */
    private void logout() {
        // Progress stays visible until the logout callback arrives. performLogout or
        // onLogoutError hides it.
        showProgress(true);
        // The first lambda runs on success and the second receives the ControllerError on failure.
        CricketApp.getAppState().logout(() -> performLogout(), e -> onLogoutError(e));
    }

    /**
     * finishing logout action.
     */
    private void performLogout() {
        showProgress(false);
        // The social manager may be null, in which case only local state is cleared.
        GigyaLoginManager manager = CricketApp.getSocialManager();
        if (manager != null) {
            manager.logout();
        }
        // Wipes the stored profiles, so any later refreshConnectionState shows every row as
        // disconnected.
        AppPreferences.getInstance(getActivity()).clearAll();
        CricketApp.getMediaManager().resetFloatingVideo();

        // Phones close the screen, while tablets swap the right-hand pane to AccountLoginFragment.
        if (!CommonUtils.isLargeScreen(getContext())) {
            getActivity().finish();  // mobile mode
        } else {
            // tablet mode...
            replaceContent(Fragment.instantiate(getContext(), AccountLoginFragment.class.getName(), null));
        }
    }

    // error during logout
    private void onLogoutError(ControllerError controllerError) {
        showProgress(false);
    }

    /**
     * Does nothing once the fragment is detached. On large screens it targets the right-hand
     * container, manages its back-stack entry and notifies settings listeners before the replace.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state, as can happen when the logout callback arrives late.
     */
    private void replaceContent(Fragment fragment) {
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            int containerId = R.id.content_container;
            if (CommonUtils.isLargeScreen(getContext())) {
                containerId = R.id.rhs_content_container;
                pushBackStackEntry(R.id.rhs_content_container, fm, ft);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                        new Intent("au.com.belnebex.ui.settingsBroadcast"));
            }
            ft.replace(containerId, fragment);
            ft.commitAllowingStateLoss();

        }
    }

    /**
     * The container id, as decimal text, names the back-stack entry; for example, id 42 gives
     * "42". An inclusive pop removes that entry and all above it. Only when nothing was popped is
     * the new transaction added, so a second call pops the earlier entry and commits without
     * adding one.
     */
    private void pushBackStackEntry(int containerId, FragmentManager fm,
            FragmentTransaction ft) {
        String tagName = containerId + "";
        boolean hasBackstack = fm.popBackStackImmediate(tagName,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (!hasBackstack) {
            ft.addToBackStack(tagName);
        }
    }

    /**
     * A flow starts only for a provider that is not yet connected. Connected rows are also
     * disabled by refreshConnectionState, so in practice taps arrive for disconnected ones.
     */
    private void connectAccount(int id) {
        boolean connected = true;
        AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
        switch (id) {
            case R.id.item_facebook:
                connected = isConnected(appPreferences.getFacebookProfile());
                if (!connected) {
                    socialConnect.connectFacebook();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/facebook");
                }
                break;
            case R.id.item_twitter:
                connected = isConnected(appPreferences.getTwitterProfile());
                if (!connected) {
                    socialConnect.connectTwitter();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/twitter");
                }
                break;
            case R.id.item_google_plus:
                connected = isConnected(appPreferences.getGooglePlusProfile());
                if (!connected) {
                    socialConnect.connectGooglePlus();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/google-plus");
                }
                break;
        }
    }

    /**
     * Update the list of connected social media accounts
     */
    private void refreshConnectionState() {
        // For each provider, a connected account shows its name and disables the row, and anything
        // else blanks the text and enables it. The name and email rows change only when the email
        // profile is connected; otherwise they keep their previous text.
        AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
        AppPreferences.SocialProfile fbAccount = appPreferences.getFacebookProfile();
        AppPreferences.SocialProfile twAccount = appPreferences
                .getTwitterProfile();
        AppPreferences.SocialProfile email = appPreferences
                .getEmailProfile();
        AppPreferences.SocialProfile gpAccount = appPreferences.getGooglePlusProfile();
        if (fbAccount != null && fbAccount.loggedIn && CricketApp.getAppState().isLoggedIn()) {
            // Prefers userName and falls back to fullName, skipping a userName stored as the text
            // "null".
            String fbName = firstNonEmpty(fbAccount.userName, fbAccount.fullName);
            viewHolder.child(R.id.item_facebook).findView(SocialItemView.class).setRightText(fbName);
            viewHolder.child(R.id.item_facebook).enabled(false);
        } else {
            viewHolder.child(R.id.item_facebook).findView(SocialItemView.class).setRightText("");
            viewHolder.child(R.id.item_facebook).enabled(true);
        }

        if (twAccount != null && twAccount.loggedIn && CricketApp.getAppState().isLoggedIn()) {
            String twName = firstNonEmpty(twAccount.userName, twAccount.fullName);
            viewHolder.child(R.id.item_twitter).findView(SocialItemView.class).setRightText(twName);
            viewHolder.child(R.id.item_twitter).enabled(false);
        } else {
            viewHolder.child(R.id.item_twitter).findView(SocialItemView.class).setRightText("");
            viewHolder.child(R.id.item_twitter).enabled(true);
        }

        if (gpAccount != null && gpAccount.loggedIn && CricketApp.getAppState().isLoggedIn()) {
            String gpName = firstNonEmpty(gpAccount.userName, gpAccount.fullName);
            viewHolder.child(R.id.item_google_plus).findView(SocialItemView.class).setRightText(gpName);
            viewHolder.child(R.id.item_google_plus).enabled(false);
        } else {
            viewHolder.child(R.id.item_google_plus).findView(SocialItemView.class).setRightText("");
            viewHolder.child(R.id.item_google_plus).enabled(true);
        }

        if (email != null && email.loggedIn && CricketApp.getAppState().isLoggedIn()) {
            String fullName = "";
            // Unlike the provider rows, this name skips firstNonEmpty: a userName of "null" is
            // shown as is, and fullName is used only when userName is null or empty.
            AppPreferences.SocialProfile profile = AppPreferences.getInstance(getActivity()).getProfile();
            if (profile != null) {
                fullName = profile.userName;
                if (TextUtils.isEmpty(fullName)) {
                    fullName = profile.fullName;
                }
            }
            viewHolder.child(R.id.item_name).findView(SocialItemView.class).setRightText(fullName);
            viewHolder.child(R.id.item_email).findView(SocialItemView.class).setRightText(email.userName);
        }

    }

    /**
     * preferred is used unless it is null, empty, or the literal text "null". For example, ("null", "x")
     * returns "x". fallback is returned unchecked.
     */
    private String firstNonEmpty(String preferred, String fallback) {
        if (!TextUtils.isEmpty(preferred) && !preferred.contentEquals("null"))
            return preferred;
        else
            return fallback;

    }

    private void refreshAndBroadcast() {
        // refreshViews runs later through the manager's handler, after the current callback
        // returns. The broadcast goes out at once, so receivers can see it before the rows change.
        socialConnect.getHandler().post(() -> refreshViews());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent("au.com.belnebex.ui.settingsBroadcast"));
    }

    private void refreshViews() {
        // Also hides the activity's loading indicator, which the connect flow may have shown.
        refreshConnectionState();
        ((BaseActivity) getActivity()).setLoadingVisible(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the manager without checking the request code.
        socialConnect.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectFlowEnded() {
        // Syncs each provider the social manager reports as connected, plus the site account, and
        // only then refreshes the rows.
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
        refreshAndBroadcast();
    }


    @Override
    public void showUserName(String userName) {
        // Saves the site account before refreshing so the rebuilt rows read the new name. The
        // other name callbacks ignore their argument and only refresh.
        socialConnect.saveSiteAccount(userName);
        refreshAndBroadcast();
    }

    @Override
    public void showTwitterName(String twitterUserName) {
        refreshAndBroadcast();
    }

    @Override
    public void showGooglePlusName(String googlePlusName) {
        refreshAndBroadcast();
    }

    @Override
    public void showFacebookName(String facebookName) {
        refreshAndBroadcast();
    }

    @Override
    public void onControllerResult() {

    }

    @Override
    public void onControllerError(ControllerError controllerError) {
        // Runs the base error handling, then clears any progress left by logout.
        super.onControllerError(controllerError);
        showProgress(false);
    }

    @Override
    public void onContextReady(Context context) {

    }

    @Override
    public void setLoggedIn(boolean loggedIn) {

    }

    @Override
    public void onLoggedInRefresh() {

    }


    private void applyLogoutTint(){
        if (tintLogout){
            // Uses the data manager's secondary text colors, with their per-state entries, for the
            // logout row's text.
            ColorStateList colorStateList = CricketApp.getDataManager().getSecondaryTextColors();
            viewHolder.child(R.id.item_logout).findView(TextView.class).setTextColor(colorStateList);
        }
    }
}
