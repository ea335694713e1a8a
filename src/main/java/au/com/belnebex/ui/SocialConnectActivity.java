/*
 * Shows the account connect screen, where a user links Facebook, Twitter, Google Plus or email
 * accounts, and confirms logout. onCreate reads the screen mode from the launch extras, wires the
 * buttons to onClick and builds a SocialConnectManager. That manager runs the login flows and
 * calls back through the SocialConnectView methods, such as showFacebookName, setLoggedIn and
 * onConnectFlowEnded. On each resume the screen rebuilds its state from the stored AppPreferences
 * profiles and the app-wide logged-in flag, then onLoggedInRefresh sets the title, the skip link
 * and the theme. The nested LogoutDialog holds this activity's views, logs out through the app
 * state and restyles the buttons to their unconnected look.
 */
package au.com.belnebex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.social.GigyaLoginManager;
import au.com.belnebex.social.SocialConnectManager;
import au.com.belnebex.util.ViewUtils;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.bralevik.common.ui.widget.OMButton;
import com.bralevik.common.ui.widget.OMTextView;

/**
 * Implements SocialConnectView so the manager created in onCreate can push connected-account names
 * and login state back into the views. Clicks on the provider buttons, the logout button and the
 * terms and FAQ links all go through the single onClick below.
 */
public class SocialConnectActivity extends BaseCricketActivity implements View.OnClickListener,
        SocialConnectManager.SocialConnectView {

    /**
     * These icons belong to this instance. LogoutDialog.styleButton recolours the icons that sit
     * in the same view hierarchy as the button it styles.
     */
    private ImageView facebookIcon, twitterIcon, googlePlusIcon, emailIcon;
    /**
     * Each provider button is disabled and relabelled CONNECTED once its account shows as linked;
     * LogoutDialog.styleButton enables it again.
     */
    private OMButton facebookButton, twitterButton, googlePlusButton, emailButton, logoutButton;

    /**
     * Filled in onCreate and handed to LogoutDialog through setViews, or read straight from this
     * activity by a recreated dialog.
     */
    private OMTextView skipText, titleText, chooseAccText;
    /**
     * Set once in onCreate and read in onResume and onLoggedInRefresh; it picks the subscription
     * texts and whether the screen closes on login.
     */
    private SocialConnectScreenMode mode;

    /**
     * Created in onCreate after mode is known, since the manager is given the mode; provider
     * actions and onActivityResult are forwarded to it.
     */
    private SocialConnectManager socialConnector;

    /**
     * DEFAULT is used when the intent has no mode extra. SUBSCRIPTION_BUY_PASS makes
     * onLoggedInRefresh finish the screen once logged in. SUBSCRIPTION_LOGIN swaps in subscription
     * title texts.
     */
    public enum SocialConnectScreenMode {
        DEFAULT, SUBSCRIPTION_BUY_PASS, SUBSCRIPTION_LOGIN
    }

    /**
     * Routes the user to an account screen by size: phones get MyAccountActivity with the caller's
     * request code, and tablets get the settings screen on the account item. On tablets the stream
     * id is passed on to SettingsActivity; the phone path does not pass it.
     */
    public static void launchWithStream(Context context, SocialConnectScreenMode mode, int requestCode, String streamId) {
        final Intent intent = new Intent(context, SocialConnectActivity.class);
        intent.putExtra("mode", mode.name());
        if(!TextUtils.isEmpty(streamId)) {
            intent.putExtra("free_live_stream_id", streamId);
        }
    if(!CommonUtils.isLargeScreen(context)) {
        MyAccountActivity.startMyAccount(context, requestCode, false);
      } else {
        // Zero is replaced by 101, and a logged-in user always gets 102. For example, requestCode
        // 0 while logged out gives 101, requestCode 7 while logged out gives 7, and any logged-in
        // case gives 102.
        int request = requestCode!=0?requestCode:101;
        int code;
        if(CricketApp.getAppState().isLoggedIn())
            code= 102;
        else
            code=request;
          SettingsActivity.startWithLoginState(context,code, R.id.item_account, streamId);
      }

    }




    /**
     * Same routing as launchWithStream without a stream. Phones get MyAccountActivity with request
     * code 0. Tablets get the settings screen highlighting the account item, with code 102 when
     * logged in and 101 otherwise.
     */
    public static void launch(Context context, SocialConnectScreenMode mode) {
        final Intent intent = new Intent(context, SocialConnectActivity.class);
        intent.putExtra("mode", mode.name());

    if(!CommonUtils.isLargeScreen(context)) {
            MyAccountActivity.startMyAccount(context, 0, false);
        } else {
        int request;
        if (CricketApp.getAppState().isLoggedIn())
            request=102;
        else
            request=101;
      SettingsActivity.startWithHighlight(context,request, R.id.item_account);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {


        // The content view must be set before any findViewById below, including the lookups inside
        // setHeaderText and setChooseAccText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_connect);

        skipText = findViewById(R.id.txt_connect_skip);

        skipText.setOnClickListener(v -> onSkipClicked(v));

        if (getIntent().hasExtra("mode")) {
            // The extra must be an exact enum name, as launch writes it with name(); valueOf
            // throws IllegalArgumentException for any other string.
            mode = SocialConnectScreenMode.valueOf(getIntent().getStringExtra("mode"));

            if (mode == SocialConnectScreenMode.SUBSCRIPTION_BUY_PASS) {
                setHeaderText(R.string.connect_subscription_buy_pass_title);
                setChooseAccText(R.string.connect_subscription_buy_pass_choose);
            } else if (mode == SocialConnectScreenMode.SUBSCRIPTION_LOGIN) {
                setHeaderText(R.string.connect_subscription_login_title);
                setChooseAccText(R.string.connect_subscription_login_choose);
            }
        } else
            mode = SocialConnectScreenMode.DEFAULT;

        // The activity is passed both as the context and as the SocialConnectView that receives
        // the manager's callbacks.
        socialConnector = new SocialConnectManager(this, this, mode);
        socialConnector.bindCricketSession();
        facebookButton = findViewById(R.id.btn_facebook);
        facebookButton.setOnClickListener(this);

        twitterButton = findViewById(R.id.btn_twitter);
        twitterButton.setOnClickListener(this);

        googlePlusButton = findViewById(R.id.btn_google_plus);
        googlePlusButton.setOnClickListener(this);

        emailButton = findViewById(R.id.btn_email);
        emailButton.setOnClickListener(this);

        logoutButton = findViewById(R.id.txt_connect_logout);
        logoutButton.setOnClickListener(this);

        chooseAccText = findViewById(R.id.txt_connect_choose_acc);
        titleText = findViewById(R.id.txt_connect_title);

        facebookIcon = findViewById(R.id.img_fb);
        twitterIcon = findViewById(R.id.img_tw);
        googlePlusIcon = findViewById(R.id.img_gplus);
        emailIcon = findViewById(R.id.img_email);

        final OMTextView termsText = findViewById(R.id.txt_terms_conditions);
        termsText.setOnClickListener(this);

        final OMTextView faqText = findViewById(R.id.txt_faq);
        faqText.setOnClickListener(this);

        final ActionBar actionBar = getSupportActionBar();
        // The mask limits the change to two flags: the title is turned on and any custom action
        // bar view is turned off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE,
                ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        // Tablets use the tablet action bar colour and phones use forest green.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                CommonUtils.isLargeScreen(this) ? R.color.color_tablet_action_bar : R.color.forest_green)));

        setTitle(getResources().getString(R.string.connect_screen_title));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // When no login is needed the skip link starts hidden. onLoggedInRefresh, reached from
        // onResume, shows it again if the user is logged in.
        if (!AppPreferences.getInstance(this).needsLogin())
            skipText.setVisibility(View.GONE);
        else
            updateConnectedAccounts();
    }

    private void onSkipClicked(final View view) {
        skipConnect();
    }

    /**
     * Redraws each linked provider from its stored profile, but only while the app state reports a
     * login. Each linked profile also switches the screen to the logged-in layout.
     * onLoggedInRefresh runs in every case, so a logged-out user still gets the logged-out title
     * and a hidden skip link.
     */
    private void updateConnectedAccounts() {

        if (CricketApp.getAppState().isLoggedIn()) {
            final AppPreferences prefs = AppPreferences.getInstance(this);

            if (prefs.getFacebookProfile().loggedIn) {
                showFacebookAccount();
                setLoggedIn(true);
            }

            if ((prefs.getTwitterProfile()).loggedIn) {
                showTwitterAccount();
                setLoggedIn(true);
            }

            if ((prefs.getGooglePlusProfile()).loggedIn) {
                showGooglePlusAccount();
                setLoggedIn(true);
            }

            if (prefs.getEmailProfile().loggedIn) {
                showEmailAccount();
                setLoggedIn(true);
            }
        }

        onLoggedInRefresh();
    }

    /**
     * Runs once per linked account, so it may be called several times in a row with true. Every
     * branch only sets values, so repeated calls give the same result. Phones put the welcome text
     * in the header and hide the account prompt; tablets keep the header and show the welcome text
     * in the prompt instead.
     */
    @Override
    public void setLoggedIn(boolean loggedIn) {
        if (loggedIn) {
            if (!CommonUtils.isLargeScreen(this)) {
                setHeaderText(R.string.connect_login_welcome_msg);
                chooseAccText.setVisibility(View.GONE);
            }

            if (CommonUtils.isLargeScreen(this)) {
                chooseAccText.setVisibility(View.VISIBLE);
                chooseAccText.setText(R.string.connect_login_welcome_msg);
            }

            logoutButton.setVisibility(View.VISIBLE);
            // The skip link is relabelled as done only while the app still needs a login.
            if (AppPreferences.getInstance(this).needsLogin()) {
                skipText.setText(R.string.connect_done);
                skipText.setContentDescription(getResources().getString(R.string.access_ok_done));
            }
        } else {
            logoutButton.setVisibility(View.GONE);
            chooseAccText.setVisibility(View.VISIBLE);
            if (!CommonUtils.isLargeScreen(this))
                setHeaderText(R.string.connect_title);
            if (AppPreferences.getInstance(this).needsLogin()) {
                skipText.setText(R.string.connect_skip);
                skipText.setContentDescription(getResources().getString(R.string.connect_skip));
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A logged-in user in subscription-login mode gets the no-subscription title and a log-out
        // prompt.
        if (mode == SocialConnectScreenMode.SUBSCRIPTION_LOGIN && CricketApp.getAppState().isLoggedIn()) {
            setHeaderText(R.string.connect_no_sub_title);
            setChooseAccText(R.string.connect_log_out);
        }

        updateConnectedAccounts();

        // Pending provider links are resumed after the stored accounts have been drawn.
        socialConnector.resumePendingLinks();

        applyTheme();
    }

    /**
     * Looks the title view up each time rather than using titleText, so it works in onCreate
     * before that field is assigned.
     */
    private void setHeaderText(final int resId) {
        ((OMTextView) findViewById(R.id.txt_connect_title)).setText(resId);
    }

    private void setChooseAccText(final int resId) {
        ((OMTextView) findViewById(R.id.txt_connect_choose_acc)).setText(resId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen view is logged on every start, including a return from another screen.
        AnalyticsTracker.newInstance().trackScreen("nap/connect");
    }

    @Override
    public void onControllerError(ControllerError error) {
        super.onControllerError(error);

        // Clears the progress indicator that LogoutDialog shows before it logs out, so a failed
        // logout does not leave it spinning.
        showProgress(false);
    }

    /**
     * Finishes after starting the main activity, so back does not return to the connect screen.
     */
    private void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(final View v) {
        // Each provider button starts its flow in the manager and then records a screen view. The
        // flow's results come back through the SocialConnectView callbacks, not here.
        switch (v.getId()) {
            case R.id.btn_facebook:
                socialConnector.connectFacebook();
                AnalyticsTracker.newInstance().trackScreen("nap/connect/facebook");
                break;
            case R.id.btn_email:
                socialConnector.openEmailLogin();
                AnalyticsTracker.newInstance().trackScreen("nap/connect/email");
                break;
            case R.id.btn_twitter:
                socialConnector.connectTwitter();
                AnalyticsTracker.newInstance().trackScreen("nap/connect/twitter");
                break;
            case R.id.btn_google_plus:
                socialConnector.connectGooglePlus();
                AnalyticsTracker.newInstance().trackScreen("nap/connect/google-plus");
                break;
            case R.id.txt_connect_logout: {
                // The dialog is given this activity and its views before show, because its logout
                // result handler changes them.
                final LogoutDialog dialog = new LogoutDialog();
                dialog.setActivity(this);
                dialog.setViews(facebookButton, twitterButton, googlePlusButton, emailButton, logoutButton,
                        skipText, titleText, chooseAccText);
                dialog.show(getSupportFragmentManager(), null);
                break;
            }
            // Terms and FAQ open their web pages through BuyTicketsActivity.start with a localized
            // title.
            case R.id.txt_terms_conditions:

                AnalyticsTracker.newInstance().trackScreen("nap/connect/terms-conditions");
                BuyTicketsActivity.start(SocialConnectActivity.this,
                        getResources().getString(R.string.terms_and_conditions_title),
                        "http://www.sportsapp.example/terms-conditions?mode=wv", false);
                break;
            case R.id.txt_faq:
                AnalyticsTracker.newInstance().trackScreen("nap/connect/faq");
                BuyTicketsActivity.start(SocialConnectActivity.this, getString(R.string.title_faq),
                        "https://support.sportsapp.example/hc/en-us", false);
                break;
        }
    }

    /**
     * The manager calls this when a login flow finishes. Four independent checks run, for
     * Facebook, the site UID, Twitter and Google Plus. Several can match, and each runs its own
     * sync and switches the screen to logged in. onLoggedInRefresh then sets the title and skip
     * link from the app-wide login flag.
     */
    @Override
    public void onConnectFlowEnded() {

        if (CricketApp.getSocialManager().isFacebookConnected()) {
            socialConnector.syncFacebookAccount();
            setLoggedIn(true);
        }

        if (CricketApp.getSocialManager().isSiteUid()) {
            socialConnector.syncSiteAccount();
            setLoggedIn(true);
        }

        if (CricketApp.getSocialManager().isTwitterConnected()) {
            socialConnector.syncTwitterAccount();
            setLoggedIn(true);
        }

        if (CricketApp.getSocialManager().isGooglePlusConnected()) {
            socialConnector.syncGooglePlusAccount();
            setLoggedIn(true);
        }

        onLoggedInRefresh();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every request code goes to the manager, which owns the provider login flows started from
        // onClick.
        socialConnector.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the stored profile's full name, where the other providers use userName, and draws it
     * as after a fresh login.
     */
    private void showFacebookAccount() {
        final AppPreferences prefs = AppPreferences.getInstance(this);
        showFacebookName(prefs.getFacebookProfile().fullName);
    }

    @Override
    public void showFacebookName(final String username) {
        // String.valueOf turns a null name into the text null, and htmlEncode escapes the name
        // before it is wrapped in HTML. For example, Ann & Bo becomes Ann &amp; Bo in the markup
        // and shows as Ann & Bo in small text under CONNECTED. The newline counts as whitespace in
        // HTML; the br tag makes the break.
        facebookButton.setText(Html.fromHtml("CONNECTED\n<br /><small>" + TextUtils.htmlEncode(String.valueOf(username)) + "</small>"));
        if (!CommonUtils.isLargeScreen(SocialConnectActivity.this)) {
            // Phones: dark text, the signed background, a tick on the right, the side icon
            // recoloured, and 10 dp padding on both sides.
            final int paddingLeft = CommonUtils.dpToPx(this, 10.0F);

            facebookButton.setTextColor(getResources().getColor(R.color.color_charcoal_black));
            facebookButton.setBackgroundResource(R.drawable.bg_button_signed);

            facebookButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_connect_tick, 0);

            facebookIcon.setBackgroundColor(getResources().getColor(R.color.imgviewcolor));
            facebookButton.setPadding(paddingLeft, 0, paddingLeft, 0);

        }

        // Tablets: white text, the provider icon on the left and a tick on the right.
        if (CommonUtils.isLargeScreen(this)) {
            facebookButton.setTextColor(getResources().getColor(com.brightcove.ima.R.color.white));
            facebookButton.setBackgroundResource(R.color.imgviewcolor);
            facebookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_connect_facebook_icon, 0,
                    R.drawable.img_tick, 0);

        }

        // Disabled so a connected provider cannot start its flow again until logout restyles it.
        facebookButton.setEnabled(false);
    }

    private void showTwitterAccount() {
        final AppPreferences prefs = AppPreferences.getInstance(this);
        showTwitterName(prefs.getTwitterProfile().userName);
    }

    private void showGooglePlusAccount() {
        final AppPreferences prefs = AppPreferences.getInstance(this);
        showGooglePlusName(prefs.getGooglePlusProfile().userName);
    }

    @Override
    public void showTwitterName(final String username) {
        // Same markup and layout as showFacebookName, with the Twitter icon.
        twitterButton.setText(Html.fromHtml("CONNECTED\n<br /><small>" + TextUtils.htmlEncode(String.valueOf(username)) + "</small>"));
        if (!CommonUtils.isLargeScreen(SocialConnectActivity.this)) {
            final int paddingLeft = CommonUtils.dpToPx(this, 10.0F);

            twitterButton.setTextColor(getResources().getColor(R.color.color_charcoal_black));
            twitterButton.setBackgroundResource(R.drawable.bg_button_signed);

            twitterButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_connect_tick, 0);
            twitterIcon.setBackgroundColor(getResources().getColor(R.color.imgviewcolor));
            twitterButton.setPadding(paddingLeft, 0, paddingLeft, 0);
        }
        if (CommonUtils.isLargeScreen(this)) {
            twitterButton.setTextColor(getResources().getColor(com.brightcove.ima.R.color.white));
            twitterButton.setBackgroundResource(R.color.imgviewcolor);
            twitterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_connect_twitter_icon, 0,
                    R.drawable.img_tick, 0);

        }

        twitterButton.setEnabled(false);
    }

    @Override
    public void showGooglePlusName(final String username) {
        // Same markup as the other providers minus the newline before the br, which HTML ignores
        // anyway.
        googlePlusButton.setText(Html.fromHtml("CONNECTED<br /><small>" + TextUtils.htmlEncode(String.valueOf(username)) + "</small>"));

        if (!CommonUtils.isLargeScreen(SocialConnectActivity.this)) {
            final int paddingLeft = CommonUtils.dpToPx(this, 10.0F);

            googlePlusButton.setTextColor(getResources().getColor(R.color.color_charcoal_black));
            googlePlusButton.setBackgroundResource(R.drawable.bg_button_signed);
            googlePlusButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_connect_tick, 0);
            googlePlusIcon.setBackgroundColor(getResources().getColor(R.color.imgviewcolor));
            googlePlusButton.setPadding(paddingLeft, 0, paddingLeft, 0);
        }
        if (CommonUtils.isLargeScreen(this)) {
            googlePlusButton.setTextColor(getResources().getColor(com.brightcove.ima.R.color.white));
            googlePlusButton.setBackgroundResource(R.color.imgviewcolor);
            googlePlusButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_connect_google_plus_icon, 0,
                    R.drawable.img_tick, 0);

        }
        googlePlusButton.setEnabled(false);
    }

    private void showEmailAccount() {
        final AppPreferences prefs = AppPreferences.getInstance(this);
        showUserName(prefs.getEmailProfile().userName);
    }

    @Override
    public void showUserName(final String username) {
        emailButton.setText(Html.fromHtml("CONNECTED<br /><small>" + TextUtils.htmlEncode(String.valueOf(username)) + "</small>"));
        if (!CommonUtils.isLargeScreen(SocialConnectActivity.this)) {
            final int paddingLeft = CommonUtils.dpToPx(this, 10.0F);
            emailButton.setTextColor(getResources().getColor(R.color.color_charcoal_black));
            emailButton.setBackgroundResource(R.drawable.bg_button_signed);
            emailButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_connect_tick, 0);
            emailIcon.setBackgroundColor(getResources().getColor(R.color.imgviewcolor));
            emailButton.setPadding(paddingLeft, 0, paddingLeft, 0);
        }

        if (CommonUtils.isLargeScreen(this)) {
            emailButton.setTextColor(getResources().getColor(com.brightcove.ima.R.color.white));
            emailButton.setBackgroundResource(R.color.imgviewcolor);
            emailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_connect_email_icon, 0,
                    R.drawable.img_tick, 0);

        }
        emailButton.setEnabled(false);
        // Every call saves the name as the site account, including the redraw from stored
        // preferences on each resume.
        socialConnector.saveSiteAccount(username);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_connect, menu);
        return true;
    }

    /**
     * When the app needs a login, records that the connect intro was finished and goes to the main
     * screen. Otherwise the screen returns RESULT_OK with an empty intent to whoever started it.
     */
    private void skipConnect() {
        if (AppPreferences.getInstance(this).needsLogin()) {
            AppPreferences.getInstance(this).setFinishedConnectIntro(true);
            openMainScreen();
            AnalyticsTracker.newInstance().trackScreen("nap/connect/skip");
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Up navigation and the skip action both behave like the skip link.
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.action_skip:
                skipConnect();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Driven by the app-wide login flag, not by the provider profiles. Logged in: welcome title,
     * prompt hidden, and the skip link shown as a done button; in buy-pass mode the screen also
     * finishes. Logged out: the skip link is hidden, and on tablets in either subscription mode
     * the prompt is hidden too.
     */
    @Override
    public void onLoggedInRefresh() {
        if (CricketApp.getAppState().isLoggedIn()) {
            titleText.setText(R.string.connect_login_welcome_msg);
            chooseAccText.setVisibility(View.GONE);
            skipText.setText(R.string.connect_ok_done);
            skipText.setContentDescription(getResources().getString(R.string.access_ok_done));
            skipText.setVisibility(View.VISIBLE);

            if (mode == SocialConnectScreenMode.SUBSCRIPTION_BUY_PASS)
                finish();
        } else {
            skipText.setVisibility(View.GONE);
            if ((mode == SocialConnectScreenMode.SUBSCRIPTION_LOGIN || mode == SocialConnectScreenMode.SUBSCRIPTION_BUY_PASS)
                    && CommonUtils.isLargeScreen(this))
                chooseAccText.setVisibility(View.GONE);
            titleText.setText(R.string.connect_title);
        }

        applyTheme();
    }

    /**
     * Phones only: the FAQ and terms links and the separator take the current theme colour, and
     * the skip link gets the data manager's tab background.
     */
    private void applyTheme() {
        if (!CommonUtils.isLargeScreen(this)) {
            ((TextView) findViewById(R.id.txt_faq)).setTextColor(CricketApp.getDataManager().getThemeColor());
            ((TextView) findViewById(R.id.txt_terms_conditions)).setTextColor(CricketApp.getDataManager().getThemeColor());
            findViewById(R.id.hiphen).setBackgroundColor(CricketApp.getDataManager().getThemeColor());
            ViewUtils.setBackgroundDrawable(this, findViewById(R.id.txt_connect_skip), CricketApp.getDataManager().createTabBackground());
        }
    }

    /**
     * The activity and views are plain fields filled by the setters, not fragment arguments.
     * setActivity and setViews must both be called before show. A recreated dialog fills them
     * from its host activity when the positive button is tapped.
     */
    @Instrumented
    public static class LogoutDialog extends DialogFragment implements DialogInterface.OnClickListener,
            ControllerResultListener, TraceFieldInterface {

        /**
         * The host activity. A dialog recreated by the fragment manager has it as null until
         * onClick fills it.
         */
        private SocialConnectActivity connectActivity;

        /**
         * Style button.
         *
         * @param button the button
         * @param textRes the text res
         * @param iconRes the icon res
         * @param bgRes the bg res
         */
        private static void styleButton(final OMButton button, final int textRes, final int iconRes, final int bgRes) {
            // textRes picks the matching icon to recolour on phones. Any other string gets
            // only the generic styling.
            button.setText(textRes);

            // On tablets the button gets its provider icon and background back.
            if (CommonUtils.isLargeScreen(button.getContext())) {
                button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
                button.setBackgroundResource(bgRes);
                button.setEnabled(true);
            }

            if (!CommonUtils.isLargeScreen(button.getContext())) {
                final View root = button.getRootView();
                final ImageView facebookIcon = (ImageView) root.findViewById(R.id.img_fb);
                final ImageView twitterIcon = (ImageView) root.findViewById(R.id.img_tw);
                final ImageView googlePlusIcon = (ImageView) root.findViewById(R.id.img_gplus);
                final ImageView emailIcon = (ImageView) root.findViewById(R.id.img_email);

                switch (textRes) {
                    case R.string.connect_facebook:
                        facebookIcon.setBackgroundColor(facebookIcon.getResources().getColor(R.color.connect_facebook));
                        button.setTextColor(button.getContext().getResources().getColor(R.color.connect_facebook));
                        break;
                    case R.string.connect_google_plus:
                        googlePlusIcon.setBackgroundColor(googlePlusIcon.getResources()
                                .getColor(R.color.connect_google_plus));
                        button.setTextColor(button.getContext().getResources().getColor(R.color.connect_google_plus));
                        break;
                    case R.string.connect_twitter:
                        twitterIcon.setBackgroundColor(twitterIcon.getResources().getColor(R.color.connect_twitter));
                        button.setTextColor(button.getContext().getResources().getColor(R.color.connect_twitter));
                        break;
                    case R.string.connect_email:
                        emailIcon.setBackgroundColor(emailIcon.getResources().getColor(R.color.forest_green));
                        button.setTextColor(button.getContext().getResources().getColor(R.color.forest_green));
                        break;
                }

                // On phones the tick and signed background from the connected state are cleared.
                // Left padding of 10 dp is restored with no right padding, unlike the connected
                // state, which pads both sides.
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                button.setBackgroundResource(R.drawable.bg_button);
                button.setEnabled(true);
                final int paddingLeft = CommonUtils.dpToPx(button.getContext(), 10.0F);
                button.setPadding(paddingLeft, 0, 0, 0);
            }

        }

        /**
         * The host's views, set together by setViews. onControllerResult uses them directly, so
         * they must be set before the logout result arrives.
         */
        private OMButton facebookButton, twitterButton, googlePlusButton, emailButton, logoutButton;

        private OMTextView skipText, titleText, chooseAccText;

        /**
         * Sets the views.
         *
         * @param facebookButton the facebook button
         * @param twitterButton the twitter button
         * @param googlePlusButton the google plus button
         * @param emailButton the email button
         * @param logoutButton the logout button
         * @param skipText the skip text
         * @param titleText the title text
         * @param chooseAccText the choose acc text
         */
        public void setViews(final OMButton facebookButton, final OMButton twitterButton,
                final OMButton googlePlusButton, final OMButton emailButton, final OMButton logoutButton,
                final OMTextView skipText, final OMTextView titleText, final OMTextView chooseAccText) {
            this.facebookButton = facebookButton;
            this.twitterButton = twitterButton;
            this.emailButton = emailButton;
            this.logoutButton = logoutButton;
            this.skipText = skipText;
            this.googlePlusButton = googlePlusButton;
            this.titleText = titleText;
            this.chooseAccText = chooseAccText;
        }

        /**
         * Sets the activity.
         *
         * @param activity the new activity
         */
        public void setActivity(final SocialConnectActivity activity) {
            connectActivity = activity;
        }

    /* (non-Javadoc)
     * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
            builder.setMessage(R.string.connect_logout);
            // This fragment handles the positive button in its onClick.
            builder.setPositiveButton(R.string.connect_logout_positive, this);
            // A null listener on the negative button just dismisses the dialog without logging
            // out.
            builder.setNegativeButton(R.string.connect_logout_negative, null);

            return builder.create();
        }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            if (connectActivity == null) {
                // The cast requires the host to be a SocialConnectActivity; any other host would
                // throw ClassCastException.
                setActivity((SocialConnectActivity) getActivity());
                setViews(connectActivity.facebookButton, connectActivity.twitterButton,
                        connectActivity.googlePlusButton, connectActivity.emailButton, connectActivity.logoutButton,
                        connectActivity.skipText, connectActivity.titleText, connectActivity.chooseAccText);
            }
            // The progress indicator is hidden in onControllerResult, or by the activity's
            // onControllerError if the controller reports an error.
            connectActivity.showProgress(true);
            // This dialog is the result listener, so the controller's result reaches
            // onControllerResult.
            CricketApp.getAppState().logout(this, SocialConnectActivity.LogoutDialog::onLogoutComplete);
        }

    /*
     * (non-Javadoc)
     * 
     * @see au.com.belnebex.api.controller.ControllerResultListener#
     * onControllerResult()
     */
        @Override
        public void onControllerResult() {
            // Runs after the app-level logout. The social logout and hiding the skip link, logout
            // button and progress happen only when a social manager exists. Clearing preferences,
            // resetting the floating video and restyling the buttons run in every case.
            final GigyaLoginManager socialManager = CricketApp.getSocialManager();
            if (socialManager != null) {
                socialManager.logout();
                skipText.setVisibility(View.GONE);
                logoutButton.setVisibility(View.GONE);
                connectActivity.showProgress(false);
            }

            AppPreferences.getInstance(getActivity()).clearAll();
            CricketApp.getMediaManager().resetFloatingVideo();

            titleText.setVisibility(View.VISIBLE);

            // The default title is restored here on phones only.
            if (!CommonUtils.isLargeScreen(titleText.getContext()))
                titleText.setText(R.string.connect_title);

            // The order of these calls does not matter: each call touches only its own button and,
            // on phones, its own side icon.
            styleButton(emailButton, R.string.connect_email, R.drawable.btn_connect_email_icon, R.drawable.btn_email_bg);
            styleButton(facebookButton, R.string.connect_facebook, R.drawable.btn_connect_facebook_icon,
                    R.drawable.btn_facebook_bg);
            styleButton(twitterButton, R.string.connect_twitter, R.drawable.btn_connect_twitter_icon,
                    R.drawable.btn_twitter_bg);
            styleButton(googlePlusButton, R.string.connect_google_plus, R.drawable.btn_connect_google_plus_icon,
                    R.drawable.btn_google_plus_bg);
            // Runs last, so onLoggedInRefresh sees the logged-out state and sets the logged-out
            // title and skip link.
            refreshParent();
        }

        /**
         * Skips the refresh when no host activity was ever set.
         */
        private void refreshParent() {
            if (connectActivity != null)
                connectActivity.onLoggedInRefresh();
        }

        private static void onLogoutComplete(final ControllerError error) {
        }

        @Override
        public void _nr_setTrace(final Trace trace) {
        }

        @Override
        public void onStart() {
            super.onStart();
            // Reports the start to the application state monitor; onStop pairs it with
            // activityStopped.
            ApplicationStateMonitor.getInstance().activityStarted();
        }

        @Override
        public void onStop() {
            super.onStop();
            ApplicationStateMonitor.getInstance().activityStopped();
        }

    }

    @Override
    protected void attach(final Context base) {

    }
}
