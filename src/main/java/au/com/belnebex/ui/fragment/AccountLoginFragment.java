/*
 * Shows the email and password login form with Facebook, Google+ and Twitter buttons, and signs in
 * through the Gigya API. The email path validates the fields, sends accounts.login with this
 * fragment as listener, stores session and profile details in AppPreferences, then requests
 * socialize.getUserInfo and finally swaps in AccountSettingsFragment. Social buttons go through a
 * SocialConnectManager, whose callbacks sync connected accounts and post a check that moves to
 * settings once the app state is logged in. On large screens every swap targets the right-hand
 * container with a back-stack entry and a settings broadcast.
 */
package au.com.belnebex.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import au.com.belnebex.AccountController;
import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.WisdkManager;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.social.GigyaLoginManager;
import au.com.belnebex.social.SocialConnectManager;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.ui.SocialConnectEmailSignUpActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.CustomInputEditField;
import au.com.belnebex.ui.view.SocialItemButtonView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.bralevik.common.util.OmLogger;

public class AccountLoginFragment extends ContentFragment implements View.OnClickListener, ControllerResultListener,
        SocialConnectManager.SocialConnectView, GSResponseListener {
    private static final String TAG = "w";

    private View rootView;
    private ViewBuilder viewHolder;
    private Handler handler;
    private boolean useThemeColors = false;

    /**
     * On large screens this is the shared instance with this view attached; on other screens the
     * fragment creates its own.
     */
    private SocialConnectManager socialConnector;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        // Created here because onResume posts to it, so the content view must be built before
        // resume.
        handler = new Handler();
        rootView = inflater.inflate(R.layout.fragment_login, null);
        viewHolder = new ViewBuilder(rootView);

        if (!CommonUtils.isLargeScreen(getContext())) {
            getToolbar().setTitle(R.string.lbl_logged_in);
        }

        setSponsorVisible(false);

        ((BaseActivity) getActivity()).setDrawerEnabled(false);
        // The receiver is switched off for this screen.
        setReceiverRegistered(false);

        if (CommonUtils.isLargeScreen(getContext())) {
            socialConnector = SocialConnectManager.getInstance((BaseActivity) getActivity());
            socialConnector.attachView(this, SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
        } else {
            socialConnector = new SocialConnectManager((BaseActivity) getActivity(), this,
                    SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
            socialConnector.bindCricketSession();
        }

        // Each social button binds its icon, brand colour and label, with this fragment as click
        // listener, so presses reach onClick by view id.
        viewHolder.child(R.id.item_facebook).findView(SocialItemButtonView.class)
                .bind(R.drawable.ic_facebook_white, ViewUtils.getColor(getContext(), R.color.connect_facebook),
                        getString(R.string.settings_facebook), this);
        viewHolder.child(R.id.item_google_plus).findView(SocialItemButtonView.class)
                .bind(R.drawable.ic_google_plus_white, ViewUtils.getColor(getContext(), R.color.connect_google_plus),
                        getString(R.string.settings_google_plus), this);
        viewHolder.child(R.id.item_twitter).findView(SocialItemButtonView.class)
                .bind(R.drawable.ic_twitter_white, ViewUtils.getColor(getContext(), R.color.connect_twitter),
                        getString(R.string.settings_twitter), this);

        viewHolder.child(R.id.input_email).findView(CustomInputEditField.class)
                .setContainer(viewHolder.child(R.id.input_email_container).findView(TextInputLayout.class));
        viewHolder.child(R.id.input_pwd).findView(CustomInputEditField.class)
                .setContainer(viewHolder.child(R.id.input_pwd_container).findView(TextInputLayout.class));

        TextView loginButton = viewHolder.child(R.id.item_login).onClick(this).findView(TextView.class);
        int btnColor = ViewUtils.getColor(getContext(), R.color.forest_green);
        // The login button's white background is tinted forest green, and the sign-up link below
        // uses the same colour.
        loginButton.setBackground(ViewUtils.getTintedDrawable(getContext(), R.drawable.bg_btn_white, btnColor));

        viewHolder.child(R.id.goto_signup).onClick(this).textColor(btnColor).findView(TextView.class).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        viewHolder.child(R.id.forgot_pwd).onClick(this).findView(TextView.class).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        applyTextColors();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted rather than run inline, so the logged-in check runs after onResume returns; a
        // logged-in user is sent straight to settings.
        handler.post(() -> {
            refreshOnResume();
        });
    }

    @Override
    public void onContextReady(Context context) {

    }

    private void refreshOnResume() {
        navigateIfLoggedIn();
    }

    private boolean isConnected(AppPreferences.SocialProfile social) {
        // A provider counts as connected only when its profile exists, is marked logged in, and
        // the app itself is logged in.
        return (social != null && social.loggedIn && CricketApp.getAppState().isLoggedIn());
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {

    }

    @Override
    public void onLoggedInRefresh() {

    }

    @Override
    public void onClick(View v) {
        FirebaseAnalyticsTracker analyticsTracker = new FirebaseAnalyticsTracker(getContext());

        // Facebook and Twitter connect at once; Google+ on Android M and later first goes through
        // the GET_ACCOUNTS permission check.
        switch (v.getId()) {
            case R.id.item_facebook:
            case R.id.item_twitter:
                connectSocial(v.getId());
                break;
            case R.id.item_google_plus:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestAccountsPermission();
                else
                    connectSocial(v.getId());
                break;

            case R.id.forgot_pwd:
                showForgotPassword();
                break;

            case R.id.item_login:
                submitLogin();
                break;

            case R.id.goto_signup:

                replaceContent(new SignUpFragment());
                analyticsTracker.trackScreen(getActivity(), "/account/register", "/account/register");

                break;

            default:
                OmLogger.error(TAG, "unknown button pressed");
        }
    }

    private void submitLogin() {
        // Only the first failing field is flagged. Example: a 5-character password is rejected, 6
        // or 30 characters pass, 31 are rejected.
        String email = viewHolder.child(R.id.input_email).findView(CustomInputEditField.class).getText().toString();
        String pwd = viewHolder.child(R.id.input_pwd).findView(CustomInputEditField.class).getText().toString();

        if (!CommonUtils.isValidEmail(email)) {
            viewHolder.child(R.id.input_email).findView(CustomInputEditField.class).requestFocus();
            viewHolder.child(R.id.input_email).findView(CustomInputEditField.class).setError(getString(R.string.connect_validation_email));
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 30) {
            viewHolder.child(R.id.input_pwd).findView(CustomInputEditField.class).requestFocus();
            viewHolder.child(R.id.input_pwd).findView(CustomInputEditField.class).setError(getString(R.string.connect_validation_password));
            return;
        }

        // Loading is shown before the API check, so each early exit below turns it off again.
        setLoading(true);
        GSAPI gsapi = CricketApp.getSocialManager().getApi();
        if (gsapi == null) {
            OmLogger.error(TAG, "GSAPI is null");
            setLoading(false);
            return;
        }
        GSObject params = new GSObject();
        params.put("loginID", email);
        params.put("password", pwd);
        params.put("include", "profile, data,  identities-all");
        try {
            // The response arrives at onGSResponse; if sending throws, loading stops and the
            // exception text is shown in a dialog.
            gsapi.sendRequest("accounts.login", params, true, this, null);
        } catch (Exception e) {
            OmLogger.error(TAG, e.toString());
            setLoading(false);
            SocialConnectEmailSignUpActivity.MessageDialogFragment fragment = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
            fragment.setMessage(e.toString());
            fragment.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    /**
     * Each provider starts its connect flow and tracks a screen only when it isn't already
     * connected, so a second press does nothing.
     */
    private void connectSocial(int buttonId) {
        AppPreferences preferences = AppPreferences.getInstance(getActivity());
        switch (buttonId) {
            case R.id.item_login:
                if (!isConnected(preferences.getEmailProfile())) {
                    socialConnector.openEmailLogin();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/email");
                }
                break;
            case R.id.item_google_plus:
                if (!isConnected(preferences.getGooglePlusProfile())) {
                    socialConnector.connectGooglePlus();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/google-plus");
                }
                break;
            case R.id.item_twitter:
                if (!isConnected(preferences.getTwitterProfile())) {
                    socialConnector.connectTwitter();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/twitter");
                }
                break;
            case R.id.item_facebook:
                if (!isConnected(preferences.getFacebookProfile())) {
                    socialConnector.connectFacebook();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/facebook");
                }
                break;
        }
    }

    private void navigateIfLoggedIn() {
        // Used after resume and after social refreshes; it only acts once the app state reports
        // logged in.
        if (CricketApp.getAppState().isLoggedIn()) {
            replaceContent(new AccountSettingsFragment());
        }
    }

    private void scheduleRefresh() {
        // Posted on the connector's handler so the check runs after the current callback has
        // finished.
        socialConnector.getHandler().post(() -> {
            afterSocialRefresh();
        });
    }

    private void afterSocialRefresh() {
        navigateIfLoggedIn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to the connector, which owns the social login flows.
        socialConnector.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectFlowEnded() {

        // Each provider reported as connected is synced; the refresh check then runs regardless of
        // which were synced.
        if (CricketApp.getSocialManager().isFacebookConnected()) {
            socialConnector.syncFacebookAccount();
        }
        if (CricketApp.getSocialManager().isSiteUid()) {
            socialConnector.syncSiteAccount();
        }
        if (CricketApp.getSocialManager().isTwitterConnected()) {
            socialConnector.syncTwitterAccount();
        }
        if (CricketApp.getSocialManager().isGooglePlusConnected()) {
            socialConnector.syncGooglePlusAccount();
        }
        scheduleRefresh();
    }

    @Override
    public void showUserName(String name) {
        // The site account is stored under the returned name before the refresh check.
        socialConnector.saveSiteAccount(name);
        scheduleRefresh();
    }

    @Override
    public void showTwitterName(String name) {
        scheduleRefresh();
    }

    @Override
    public void showGooglePlusName(String name) {
        scheduleRefresh();
    }

    @Override
    public void showFacebookName(String name) {
        scheduleRefresh();
    }

    @Override
    public void onGSResponse(String method, GSResponse response, Object context) {
        // The response is passed to the social manager first, whether or not it carries an error.
        CricketApp.getSocialManager().onLogin(response);

        String avsEmail = viewHolder.child(R.id.input_email).findView(CustomInputEditField.class).getText().toString();
        String password = viewHolder.child(R.id.input_pwd).findView(CustomInputEditField.class).getText().toString();
        GSObject data = response.getObject("data", null);
        String avsId = null;
        if (data != null) {
            avsId = data.getString("avsID", null);
        }

        // Fall back to the login email when no AVS id was returned
        String gigyaId = avsId;
        // Example: a response with no data object leaves avsId null, so gigyaId becomes the email
        // typed into the form.
        if (gigyaId == null) {
            gigyaId = avsEmail;
        }
        // Error codes 0 and 409001 take the success path; any other code logs out and shows a
        // message built from the code and text.
        if (response.getErrorCode() != 0 && response.getErrorCode() != 409001) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            setLoading(false);
            CricketApp.getSocialManager().logout();
            SocialConnectEmailSignUpActivity.MessageDialogFragment fragment = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
            String errorMsg = SocialConnectManager.buildErrorMessage(response.getErrorCode(), response.getErrorMessage(), getActivity());
            fragment.setMessage(errorMsg);
            fragment.show(fm, null);
        } else {
            // On success the id is stored, loading stops and the app is marked logged in before
            // the session is saved.
            AppPreferences.getInstance(CricketApp.getInstance()).setGigyaAvsId(gigyaId);
            setLoading(false);
            CricketApp.getAppState().setLoggedIn(true);
            saveSessionDetails(response, avsEmail, password, avsId, gigyaId);
        }
    }

    private void saveSessionDetails(GSResponse response, String email, String password, String avsId, String gigyaId) {
        AppPreferences pref = AppPreferences.getInstance(CricketApp.getInstance());

        // The returned manager is not used on this line.
        CricketApp.getSocialManager();
        // The email is stored with the user id and signature timestamp from the response.
        pref.setAvsGigyaSession(email,
                GigyaLoginManager.getUid(response),
                CricketApp.getSocialManager().getSignatureTimestamp(response));

        String token2 = CricketApp.getSocialManager().getToken();
        String secret2 = CricketApp.getSocialManager().getSecret();

        // The same token and secret are written to preferences and set on the live manager,
        // keeping both in step.
        pref.setGigyaSession(token2, secret2);
        CricketApp.getSocialManager().setSession(token2, secret2);

        String firstName = GigyaLoginManager.getFirstName(null, response);
        String lastName = GigyaLoginManager.getLastName(null, response);
        // Example: first name Ann and an empty last name give "Ann " with a trailing space; an
        // empty first name and Lee give "Lee".
        final StringBuffer strName = new StringBuffer("");
        if (!TextUtils.isEmpty(firstName)) {
            strName.append(firstName + " ");
        }
        if (!TextUtils.isEmpty(lastName)) {
            strName.append(lastName);
        }

        // saving the profileNames in preferences
        pref.setProfileNames("", strName.toString());

        pref.setEmailSession(email, firstName, lastName, null, true);
        pref.setAvsEmailCredentials(email, password);

        // Only when the response had no AVS id is one sent, and then it is the fallback, usually
        // the login email.
        if (avsId == null) {
            AccountController.sendAvsId(gigyaId);
        }

        // User info is requested before the optional Wisdk update; navigation happens later in
        // that request's callback.
        fetchUserInfo();

        if (CricketApp.isWisdkEnabled()) {
            WisdkManager.getInstance(getActivity()).updateUserInfo();
        }
    }

    private void fetchUserInfo() {
        GSAPI gsapi = CricketApp.getSocialManager().getApi();

        // Without an API the host activity is closed rather than left waiting on the login screen.
        if (gsapi == null) {
            OmLogger.error(TAG, "GSAPI is null");
            getActivity().finish();
            return;
        }

        GSResponseListener listener = (method, response, context) -> {
            onUserInfoReceived(method, response, context);
        };

        try {
            GSAPI api = CricketApp.getSocialManager().getApi();
            GSObject params = new GSObject();
            params.put("include", "profile, data,  identities-all");
            // A fresh GSAPI reference is used here; if sending throws, the activity is closed when
            // still attached.
            api.sendRequest("socialize.getUserInfo", params, true, listener, null);
        } catch (Exception e) {
            OmLogger.error(TAG, "GSAPI SEND REQUEST to Reset PWD is failed");
            if (getActivity() != null)
                getActivity().finish();
        }

    }

    private void onUserInfoReceived(String method, GSResponse response, Object context) {
        // A failed user-info request is not stored, but the screen still moves on to settings
        // below.
        if (response.getErrorCode() == 0) {
            CricketApp.getSocialManager().onLogin(response);
        }

        // The callback may arrive after the fragment left its activity; then nothing is changed.
        if (getActivity() == null) {
            return;
        }

        final Fragment targetFragment = Fragment.instantiate(getActivity(), AccountSettingsFragment.class.getName());
        Bundle args = new Bundle();
        targetFragment.setArguments(args);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            int id = R.id.content_container;
            if (CommonUtils.isLargeScreen(getContext())) {
                id = R.id.rhs_content_container;
                // On large screens the settings page goes to the right-hand pane with a back-stack
                // entry, and listeners are told via the settings broadcast.
                addToBackStackIfNeeded(R.id.rhs_content_container, getActivity().getSupportFragmentManager(), ft);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("au.com.belnebex.ui.settingsBroadcast"));
            }
            ft.replace(id, targetFragment);
            // Allowing state loss lets a response that arrives after the activity saved its state
            // still swap the screen instead of throwing.
            ft.commitAllowingStateLoss();
        }
    }

    private void showForgotPassword() {
        // The typed email is passed to the reset screen only when it is non-empty.
        String email = viewHolder.child(R.id.input_email).findView(CustomInputEditField.class).getText().toString();
        final Fragment targetFragment = Fragment.instantiate(getContext(), ResetPasswordFragment.class.getName());
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(email)) {
            args.putString("key_email", email);
        }
        targetFragment.setArguments(args);
        replaceContent(targetFragment);
    }

    @Override
    public void onControllerResult() {

    }

    @Override
    public void onControllerError(ControllerError error) {
        super.onControllerError(error);
        // Any controller error also clears the loading indicator.
        setLoading(false);
    }

    ///////// PRIVATE METHODS ////////
    private void replaceContent(Fragment fragment) {

        // Does nothing once the fragment is detached.
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            int id = R.id.content_container;
            if (CommonUtils.isLargeScreen(getContext())) {
                id = R.id.rhs_content_container;
                addToBackStackIfNeeded(R.id.rhs_content_container, fm, ft);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("au.com.belnebex.ui.settingsBroadcast"));
            }
            ft.replace(id, fragment);
            ft.commitAllowingStateLoss();
        }
    }

    private void addToBackStackIfNeeded(int id, FragmentManager fm, FragmentTransaction ft) {
        // The tag is the container id as text. If an entry with that tag exists, it and everything
        // above it are popped and no new one is added; otherwise the transaction is added under
        // that tag, so the pane keeps at most one such entry.
        String tagName = id + "";
        if (!fm.popBackStackImmediate(tagName, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            ft.addToBackStack(tagName);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so this screen shows none of the host's items.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void applyTextColors() {
        if (useThemeColors) {
            ColorStateList colorList = CricketApp.getDataManager().getSecondaryTextColors();
            viewHolder.child(R.id.forgot_pwd).findView(TextView.class).setTextColor(colorList);
            viewHolder.child(R.id.item_login).findView(TextView.class).setTextColor(colorList);
            viewHolder.child(R.id.goto_signup).findView(TextView.class).setTextColor(colorList);
        }
    }

    private void requestAccountsPermission() {
        // Read before the request, so the result handler knows whether the system would have shown
        // a rationale.
        boolean shouldShowAccounts = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.GET_ACCOUNTS);

        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED)) {
            // The listener is set on the activity before the request with code 103, so the result
            // reaches onPermissionResult.
            BaseActivity.GrantResultListener listener = (requestCode, permissions, grantResults) -> {
                onPermissionResult(shouldShowAccounts, requestCode, permissions, grantResults);
            };
            ((BaseActivity) getActivity()).setPermissionResultListener(listener);

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.GET_ACCOUNTS}, 103);

        } else {
            // Already granted, so Google+ connects without asking.
            connectSocial(R.id.item_google_plus);
        }
    }

    private void onPermissionResult(boolean shouldShowAccount, int requestCode, String[] permissions, int[] grantResults) {
        // Results are checked until the first denial; success means at least the first one was
        // granted. Example: a single granted result connects Google+, a single denial does not.
        if (grantResults.length > 0) {
            boolean success = false;
            int i = 0;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    OmLogger.debug(TAG, "PERMISSION : " + permissions[i] + "     :" + result);
                    i++;
                    success = true;
                } else {
                    break;
                }
            }
            if (success) {
                connectSocial(R.id.item_google_plus);
            } else {
                // The explanation dialog appears only when no rationale was due before the
                // request.
                if (!shouldShowAccount) {
                    showPermissionDialog();
                }
            }
        } else {
            if (!shouldShowAccount) {
                showPermissionDialog();
            }
        }
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
        builder.setTitle(R.string.title_permission_contacts);
        builder.setMessage(CricketApp.getInstance().getResources().getString(R.string.alert_contact_permission));
        // OK only closes the dialog; nothing is retried.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }
}
