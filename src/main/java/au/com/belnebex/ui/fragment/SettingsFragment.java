/*
 * Builds and runs a settings screen. createContentView inflates the layout, and bindSettingsItems
 * fills every row once, with this fragment as the click listener for the tappable rows and the
 * three feedback buttons. Each onResume then refreshes the parts that depend on state: the account
 * label, the club row and its logo, and the Kayo row. onClick switches on the clicked view id to
 * open an activity or browser page and log a screen view. The options menu offers sign-in or
 * sign-out depending on the app's login state, and sign-out finishes through callbacks from the
 * app state.
 */
package au.com.belnebex.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.components.common.FoxSubscriptionHelper;
import au.com.belnebex.social.GigyaLoginManager;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.BuyTicketsActivity;
import au.com.belnebex.ui.ClubSelectionActivity;
import au.com.belnebex.ui.FeedbackActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MyAccountActivity;
import au.com.belnebex.ui.MyNotificationsActivity;
import au.com.belnebex.ui.NielsenOptOutActivity;
import au.com.belnebex.ui.OurAppsActivity;
import au.com.belnebex.ui.OurSitesActivity;
import au.com.belnebex.ui.KFCTriviaActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.SettingsHeaderView;
import au.com.belnebex.ui.view.SettingsItemView;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class SettingsFragment extends ContentFragment implements View.OnClickListener {
    /**
     * Log tag passed to every OmLogger call in this class.
     */
    private static final String tag = "bb";

    /**
     * Wraps the inflated root view and is only assigned in createContentView, so every method that
     * touches rows needs the content view created first.
     */
    private ViewBuilder settingsViews;
    /**
     * Created in onCreate and used only by refreshAccountLater to defer account-label updates.
     */
    private Handler handler;
    /**
     * Kayo authentication state, read from the activity's subscription helper in
     * updateKayoAccountItem and cleared on Kayo logout in onClick; it picks both the Kayo row's
     * right text and what a tap on that row does.
     */
    private boolean kayoSubscribed;

    @Override
    public void onContextReady(Context context) {
        refreshAccount();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-argument Handler binds to the Looper of the thread running onCreate, so runnables
        // posted by refreshAccountLater run on that thread after the current message finishes.
        handler = new Handler();

        // Without this call the fragment gets no onCreateOptionsMenu or onOptionsItemSelected
        // callbacks, and the sign-in/sign-out menu item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final Bundle savedInstanceState) {
        setReceiverRegistered(true);

        View rootView = inflater.inflate(R.layout.fragment_settings, null);

        settingsViews = new ViewBuilder(rootView);

        getToolbar().setTitle(R.string.title_more);
        ((MainActivity) getActivity()).setNavigationVisible(true);

        setSponsor(CricketApp.getSponsor(AppGeneralConfigController.SPONSOR.EXTRAS));

        setReceiverRegistered(false);

        // Must run after settingsViews is assigned above, because every binding goes through it.
        bindSettingsItems();

        return rootView;
    }

    /**
     * Sets up every row once per content view: headers get their text, tappable rows get a title,
     * right text, a flag and this fragment as listener. Rows tied to login, screen size or build
     * mode have their gone state set here; onResume later reapplies the login-dependent state.
     */
    private void bindSettingsItems() {
        settingsViews.child(R.id.settings_title).findView(SettingsHeaderView.class).setData(getResources().getString(R.string.settings_lbl));

        settingsViews.child(R.id.item_account).findView(SettingsItemView.class).bind(
                getResources().getString(R.string.settings_account),
                getResources().getString(R.string.lbl_logged_in),
                true,
                this);

        // Starts with gone(true); updateKayoAccountItem, run from onResume, decides the row's real
        // state from the Kayo feature flag.
        settingsViews.child(R.id.item_kayo_account).gone(true);

        settingsViews.child(R.id.item_notifications).findView(SettingsItemView.class)
                .bind(getResources().getString(R.string.settings_notifications),
                        "",
                        true,
                        this);

        settingsViews.child(R.id.item_bbl_team).findView(SettingsItemView.class).bind(
                getResources().getString(R.string.settings_bbl_club),
                "",
                false,
                this);

        // The club row's gone flag follows the login state. On large screens the next block
        // overrides it with gone(false), which is the same combined rule onResume applies.
        settingsViews.child(R.id.item_bbl_team).gone(CricketApp.getInstance().isLoggedIn());
        // On large screens the club row is forced to gone(false), and the notifications row is
        // bound again with its third argument false instead of true.
        if (CommonUtils.isLargeScreen(getContext())) {
            settingsViews.child(R.id.item_bbl_team).gone(false);
            settingsViews.child(R.id.item_notifications)
                    .findView(SettingsItemView.class)
                    .bind(getResources().getString(R.string.settings_notifications),
                            "",
                            false,
                            this);
        }

        // With false, the three interactive rows only get gone(false) and are not bound here; see
        // setInteractiveVisible.
        setInteractiveVisible(false);

        settingsViews.child(R.id.more_title).findView(SettingsHeaderView.class).setData(getResources().getString(R.string.settings_more));

        // The ticket and shop rows and the "more" header are set with gone(true), although onClick
        // still has cases for the ticket and shop ids.
        settingsViews.child(R.id.item_ticket).gone(true);
        settingsViews.child(R.id.item_shop).gone(true);

        settingsViews.child(R.id.more_title).gone(true);

        settingsViews.child(R.id.about_title).findView(SettingsHeaderView.class).setData(getResources().getString(R.string.settings_about_lbl));

        settingsViews.child(R.id.item_faq).findView(SettingsItemView.class)
                .bind(getResources().getString(R.string.settings_support),
                        "",
                        true,
                        this);

        settingsViews.child(R.id.item_terms).findView(SettingsItemView.class)
                .bind(getResources().getString(R.string.settings_terms_conditions),
                        "",
                        true,
                        this);

        settingsViews.child(R.id.item_apps_sites).findView(SettingsItemView.class)
                .bind(getResources().getString(R.string.settings_apps_sites), "", true, this);
        settingsViews.child(R.id.item_our_sites).findView(SettingsItemView.class)
                .bind(getResources().getString(R.string.tab_item_sites), "", true, this);
        settingsViews.child(R.id.btn_feedback_choice_happy).onClick(this);
        settingsViews.child(R.id.btn_feedback_choice_confused).onClick(this);
        settingsViews.child(R.id.btn_feedback_choice_unhappy).onClick(this);

        // Bound with a null listener, so taps on the version row never reach onClick.
        settingsViews.child(R.id.item_version).findView(SettingsItemView.class)
                .bind(getResources().getString(R.string.settings_version),
                        "",
                        false,
                        null);


        // The Nielsen row gets gone(false) in every build, but its title and click listener are
        // bound only when CricketApp.isDebugMode() is true.
        settingsViews.child(R.id.item_terms_nielsen).gone(false);
        if(CricketApp.isDebugMode()){
            settingsViews.child(R.id.item_terms_nielsen).findView(SettingsItemView.class)
                    .bind(getResources().getString(R.string.nielsen_terms_conditions),
                            "",
                            true,
                            this);
        }

        // Stays empty if the package lookup throws, so the version row then shows empty right
        // text.
        StringBuilder versionName = new StringBuilder();

        try {
            // Flag 0 asks PackageManager for the basic PackageInfo only, which is enough for
            // versionName.
            versionName.append(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName.toString());
        } catch (PackageManager.NameNotFoundException e) {
            OmLogger.errorWithException(tag, "Could not find version name", e);
        }

        settingsViews.child(R.id.item_version).findView(SettingsItemView.class).setRightText(versionName.toString());

        // The device-token row is set with gone(true) and gets no binding.
        settingsViews.child(R.id.item_device_token).gone(true);
    }

    /**
     * With false, the interactive header, verdicts row and trivia row are each set with
     * gone(false) and left as laid out. With true, the header's gone flag is true only when both
     * verdicts and trivia are enabled, each row's gone flag equals its own feature flag, and each
     * row is bound with this fragment as listener.
     */
    private void setInteractiveVisible(boolean applyFeatureFlags) {
        if (!applyFeatureFlags) {
            settingsViews.child(R.id.interactive_title).gone(false);
            settingsViews.child(R.id.item_verdicts).gone(false);
            settingsViews.child(R.id.item_kfc_trivia).gone(false);
        } else {
            settingsViews.child(R.id.interactive_title).gone(CricketApp.isVerdictsEnabled() && CricketApp.isTriviaEnabled());

            settingsViews.child(R.id.interactive_title).findView(SettingsHeaderView.class).setData(getResources().getString(R.string.settings_interactive_lbl));

            settingsViews.child(R.id.item_verdicts).gone(CricketApp.isVerdictsEnabled());
            settingsViews.child(R.id.item_verdicts).findView(SettingsItemView.class)
                    .bind(getResources().getString(R.string.settings_verdict),
                            "",
                            true, this);

            settingsViews.child(R.id.item_kfc_trivia).gone(CricketApp.isTriviaEnabled());
            settingsViews.child(R.id.item_kfc_trivia).findView(SettingsItemView.class)
                    .bind(getResources().getString(R.string.settings_kfc),
                            "",
                            false, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The label starts as the generic logged-in text. If logged in with a stored profile, it
        // becomes userName, or fullName when userName is null or empty; with no profile the
        // generic text stays.
        String name = getString(R.string.lbl_logged_in);
        if (CricketApp.getAppState().isLoggedIn()) {
            AppPreferences.SocialProfile profile = AppPreferences.getInstance(getActivity()).getProfile();
            if (profile != null) {
                name = profile.userName;
                if (TextUtils.isEmpty(name)) {
                    name = profile.fullName;
                }
            }
        }

        settingsViews.child(R.id.item_account).findView(SettingsItemView.class).setRightText(name);
        // the club row follows the sign-in state, as bindSettingsItems sets it
        settingsViews.child(R.id.item_bbl_team).gone(CricketApp.getInstance().isLoggedIn() && !CommonUtils.isLargeScreen(getContext()));

        // With a team set, its id is mapped to a drawable id for the club row's right image; with
        // no team, 0 is passed as the image id.
        Team team = CricketApp.getDataManager().getTeam();
        if (team != null) {
            settingsViews.child(R.id.item_bbl_team).findView(SettingsItemView.class).setRightImage(CricketApp.getDataManager().getLogoDrawableId(team.id));
        } else {
            settingsViews.child(R.id.item_bbl_team).findView(SettingsItemView.class).setRightImage(0);
        }

        // When logged in, this posts a second, deferred run of the same label logic through
        // updateAccountLabel.
        refreshAccount();
        // Runs on every resume, so a Kayo login or logout done elsewhere shows up when the screen
        // returns.
        updateKayoAccountItem();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void refreshAccountLater() {
        // Defers the label update to a later message on the handler's looper instead of running it
        // inside the current callback.
        handler.post(() -> updateAccountLabel());
    }

    private void updateAccountLabel() {
        // The posted runnable can run after the fragment has lost its activity or the activity has
        // started finishing; then getActivity() may be null, so the update is skipped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            String name = getString(R.string.lbl_logged_in);
            if (CricketApp.getAppState().isLoggedIn()) {
                AppPreferences.SocialProfile profile = AppPreferences.getInstance(getActivity()).getProfile();
                if (profile != null) {
                    name = profile.userName;
                    if (TextUtils.isEmpty(name)) {
                        name = profile.fullName;
                    }
                }
            }
            settingsViews.child(R.id.item_account).findView(SettingsItemView.class).setRightText(name);
        }
    }

    @Override
    public void onClick(View v) {
        // A new tracker is made on every click, but only the ticket, shop, notifications, account
        // and club cases use it.
        FirebaseAnalyticsTracker tracker2 = new FirebaseAnalyticsTracker(getContext());
        switch (v.getId()) {
            case R.id.item_ticket:
                BuyTicketsActivity.startWithTitleResource(getActivity(), R.string.menu_buy_tickets,
                        "https://www.sportsapp.example/pricing?mode=wv", true);
                AnalyticsTracker.newInstance().trackScreen("nap/settings/buy-tickets");
                tracker2.trackScreen(getActivity(), "MainActivity", "/more/tickets");
                break;

            case R.id.item_shop:
                AnalyticsTracker.newInstance().trackScreen("nap/settings/shop");
                CommonUtils.openInBrowser(getActivity(), CricketApp.getDataManager().getShopUrl(), true);
                tracker2.trackScreen(getActivity(), "MainActivity", "/more/shop");
                break;

            case R.id.item_verdicts:
                // Viewers' verdict reuses the trivia web activity, passing the verdicts URL and
                // false as the last argument.
                KFCTriviaActivity.open(getActivity(), getResources().getString(R.string.menu_viewers_verdict), CricketApp.getVerdictsUrl(), false);
                AnalyticsTracker.newInstance().trackScreen("nap/viewers-verdict");
                break;

            case R.id.item_notifications:
                MyNotificationsActivity.start(getActivity());
                AnalyticsTracker.newInstance().trackScreen("nap/settings/notifications");
                tracker2.trackScreen(getActivity(), "MainActivity", "/settings/notifications");
                break;

            case R.id.item_kfc_trivia:
                KFCTriviaActivity.open(getActivity(), getString(R.string.settings_kfc), CricketApp.getTriviaUrl(), false);
                AnalyticsTracker.newInstance().trackScreen("nap/settings/kfc-trivia");
                break;

            case R.id.item_faq:
                openSupportPage();
                AnalyticsTracker.newInstance().trackScreen("nap/settings/support");
                break;

            case R.id.item_terms:
                BuyTicketsActivity.start(getActivity(), getString(R.string.title_terms_conditions), "http://www.sportsapp.example/terms-conditions?mode=wv", false);
                AnalyticsTracker.newInstance().trackScreen("nap/settings/terms-conditions");
                break;

            case R.id.item_account:
                // Opens the account screen with request code 0, while the sign-in menu item uses
                // 100.
                MyAccountActivity.startMyAccount(getActivity(), 0, false);
                AnalyticsTracker.newInstance().trackScreen("nap/settings/my-account");
                tracker2.trackScreen(getActivity(), "/account/login", "/account/login");
                break;

            case R.id.item_bbl_team:
                ClubSelectionActivity.start(getContext());
                tracker2.trackScreen(getActivity(), "MainActivity", "/settings/bbl-club");
                break;

            case R.id.item_kayo_account:
                // If subscribed, the flag is cleared before the helper's logout, so the rebind
                // that follows always shows the free-trial text. If not subscribed, the Kayo
                // registration URL opens in a browser and no state changes.
                if (kayoSubscribed) {
                    FoxSubscriptionHelper subscriptionHelper = ((BaseActivity) getActivity()).getFoxSubscriptionHelper();
                    kayoSubscribed = false;
                    subscriptionHelper.logout();
                    settingsViews.child(R.id.item_kayo_account)
                            .findView(SettingsItemView.class)
                            .bind(getResources().getString(R.string.txt_kayo_account),
                                    kayoSubscribed ? getResources().getString(R.string.lbl_btn_logout)
                                            : getResources().getString(R.string.txt_kayo_free_trial),
                                    true, this);
                } else {
                    CommonUtils.openInBrowser(getContext(), CricketApp.getKayoRegistrationUrl(), false);
                }
                break;

            case R.id.item_apps_sites:
                startActivity(new Intent(getActivity(), OurAppsActivity.class).putExtra(OurAppsActivity.appsAndSitesExtra, true));
                break;

            case R.id.item_our_sites:
                startActivity(new Intent(getActivity(), OurSitesActivity.class));
                break;

            // LeaveFeedbackFragment reads the id of the mood picked
            case R.id.btn_feedback_choice_happy:
            case R.id.btn_feedback_choice_confused:
            case R.id.btn_feedback_choice_unhappy:
                // The extra under "feedback_choice" is the raw view id of the pressed button, so
                // the three buttons share this one case.
                startActivity(new Intent(getActivity(), FeedbackActivity.class).putExtra("feedback_choice", v.getId()));
                break;

            case R.id.item_terms_nielsen:
                NielsenOptOutActivity.startWithUrl(getContext(), getString(R.string.nielsen_terms_conditions), CricketApp.getNielsenTracker().getOptOutUrl());
                break;

            default:
                // Reached by any other clicked id, for example a row bound with this listener that
                // has no case above.
                OmLogger.error(tag, "unknown button pressed");
                break;
        }
    }

    /**
     * Opens the fixed support URL in whatever handles ACTION_VIEW. The flags differ by SDK because
     * FLAG_ACTIVITY_NEW_DOCUMENT exists only from Lollipop (API 21). If the flagged intent finds
     * no activity, a plain intent with no flags is tried once, and a second
     * ActivityNotFoundException is not caught.
     */
    private void openSupportPage() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.sportsapp.example/hc/en-us"));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.sportsapp.example/hc/en-us")));
        }
    }

    /**
     * Posts the label update only when logged in, so a logged-out user keeps whatever label is
     * already shown.
     */
    private void refreshAccount() {
        if (CricketApp.getAppState().isLoggedIn()) {
            refreshAccountLater();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first keeps items from stacking when the menu is rebuilt, for example after
        // invalidateOptionsMenu in onSignedOut.
        menu.clear();
        inflater.inflate(R.menu.menu_settings, menu);

        // The single sign item's title flips between log-out and sign-up from the login state at
        // the moment the menu is built.
        final MenuItem menuItem = menu.findItem(R.id.ic_sign);
        if (CricketApp.getAppState().isLoggedIn()) {
            menuItem.setTitle(R.string.menu_log_out);
        } else {
            menuItem.setTitle(R.string.menu_sign_up);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.ic_sign) {
            if (CricketApp.getAppState().isLoggedIn()) {
                signOut();
            } else {
                MyAccountActivity.startMyAccount(getActivity(), 100, false);
                AnalyticsTracker.newInstance().trackScreen("nap/settings/my-account");
            }
        }

        // Always returns false, even after handling ic_sign, so Android treats the event as not
        // consumed and keeps processing it.
        return false;
    }

    /**
     * Shows the loading state, then asks the app state to log out. onSignedOut runs on success and
     * onSignOutResult receives a ControllerError on failure, and both clear the loading state.
     */
    private void signOut() {
        setLoading(true);
        CricketApp.getAppState().logout(this::onSignedOut, this::onSignOutResult);
    }

    /**
     * Success path. It logs out of the social manager if there is one, wipes all stored
     * preferences, resets floating video, rebuilds the options menu so the sign item shows
     * sign-up, and resets the account label to the generic text before hiding the spinner.
     */
    private void onSignedOut() {
        final GigyaLoginManager socialManager = CricketApp.getSocialManager();
        if (socialManager != null) {
            socialManager.logout();
        }

        AppPreferences.getInstance(getActivity()).clearAll();
        CricketApp.getMediaManager().resetFloatingVideo();
        // Makes Android call onCreateOptionsMenu again, which reads the now logged-out state.
        getActivity().invalidateOptionsMenu();
        settingsViews.child(R.id.item_account).findView(SettingsItemView.class)
                .setRightText(getResources().getString(R.string.lbl_logged_in));
        setLoading(false);
    }

    /**
     * Failure path: only the spinner is hidden; preferences, menu and labels are left as they
     * were.
     */
    private void onSignOutResult(final ControllerError error) {
        setLoading(false);
    }

    /**
     * When Kayo is enabled, reads the current authentication state into kayoSubscribed and shows
     * the row with log-out or free-trial text to match. Otherwise the row is set with gone(true).
     */
    private void updateKayoAccountItem() {
        if (CricketApp.isKayoEnabled()) {
            kayoSubscribed = ((BaseActivity) getActivity()).getFoxSubscriptionHelper().isAuthenticated();
            settingsViews.child(R.id.item_kayo_account).gone(false);
            settingsViews.child(R.id.item_kayo_account)
                    .findView(SettingsItemView.class)
                    .bind(getResources().getString(R.string.txt_kayo_account),
                            kayoSubscribed ? getResources().getString(R.string.lbl_btn_logout)
                                    : getResources().getString(R.string.txt_kayo_free_trial),
                            true, this);
        } else {
            settingsViews.child(R.id.item_kayo_account).gone(true);
        }
    }
}
