/*
 * Signs a user in with email and password through the social login API (GSAPI), stores the
 * resulting session and profile details in app preferences, and returns RESULT_OK to the activity
 * that started it. onCreate binds the fields and click handlers. login validates the input and
 * sends "accounts.login", whose reply arrives in onGSResponse. On success, onLoginSuccess saves
 * the session data and requestUserInfo fetches user info before finishWithResult closes the
 * screen. The nested ResetPasswordDialog reads an email and hands it to the static
 * sendResetPasswordRequest, which reports the outcome in a plain alert.
 */
package au.com.belnebex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.belnebex.AccountController;
import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.social.GigyaLoginManager;
import au.com.belnebex.social.SocialConnectManager;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.bralevik.common.util.OmLogger;

/**
 * Implements two listener interfaces: onClick serves the screen's buttons, and onGSResponse
 * receives only the login reply, because this activity is passed as the listener solely for
 * "accounts.login". The reset-password and user-info requests use lambdas instead.
 */
public class SocialConnectEmailLoginActivity extends BaseCricketActivity implements View.OnClickListener, GSResponseListener {

    private static final String TAG = SocialConnectEmailLoginActivity.class.getSimpleName();
    private EditText emailField;
    private EditText passwordField;
    /**
     * Parsed from the "mode" extra in onCreate and passed on unchanged when the user switches to
     * the sign-up screen.
     */
    private SocialConnectActivity.SocialConnectScreenMode screenMode;

    /**
     * The mode is stored by enum name so onCreate can turn it back into a constant with valueOf;
     * the caller receives the result under request code 2.
     */
    public static void start(Activity context, SocialConnectActivity.SocialConnectScreenMode mode) {
        Intent intent = new Intent(context, SocialConnectEmailLoginActivity.class);
        intent.putExtra("mode", mode.name());
        context.startActivityForResult(intent, 2);
    }

    /**
     * The OK button has a null listener, so pressing it only dismisses the alert.
     */
    private static void showMessageDialog(int messageResId, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
        builder.setMessage(messageResId);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    /**
     * Static so ResetPasswordDialog can call it with only the context it was given. If the API is
     * null or sendRequest throws, the error alert is shown at once; otherwise the outcome arrives
     * later through onResetPasswordResponse.
     */
    private static void sendResetPasswordRequest(String loginId, final Context context) {
        GSResponseListener responseListener = (methodName, response, userContext) -> onResetPasswordResponse(context, methodName, response, userContext);

        GSAPI api = CricketApp.getSocialManager().getApi();
        if (api == null) {
            OmLogger.error(TAG, "GSAPI is null");
            showMessageDialog(R.string.resetpassword_error, context);
            return;
        }

        GSObject parameters = new GSObject();

        parameters.put("loginID", loginId);
        try {
            api.sendRequest("accounts.resetPassword", parameters, true, responseListener, null);
        } catch (Exception ex) {
            OmLogger.error(TAG, "GSAPI SEND REQUEST to Reset PWD is faiiled");
            showMessageDialog(R.string.resetpassword_error, context);
        }
    }

    private static void onResetPasswordResponse(Context context, String methodName, GSResponse response, Object userContext) {
        // Only error code 0 counts as success; any other code shows the same generic error
        // message.
        showMessageDialog(response.getErrorCode() == 0 ? R.string.resetpassword_confirm : R.string.resetpassword_error, context);
    }

    @Override
    protected void attach(Context newBase) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_connect_email_login);

        getSupportActionBar().hide();

        // Together the two checks pick exactly one orientation: landscape on large screens,
        // portrait on all others.
        if (CommonUtils.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (!CommonUtils.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        emailField = (EditText) findViewById(R.id.edit_email);
        passwordField = (EditText) findViewById(R.id.edit_password);

        // Resets the field to the default font, then masks the typed characters through the
        // transformation method.
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());

        // valueOf throws if the "mode" extra is missing or names no constant, so this screen must
        // be opened through start().
        screenMode = SocialConnectActivity.SocialConnectScreenMode.valueOf(getIntent().getStringExtra("mode"));

        findViewById(R.id.btn_connect).setOnClickListener(this);
        findViewById(R.id.txt_reset).setOnClickListener(this);
        findViewById(R.id.btn_create_account).setOnClickListener(this);
        findViewById(R.id.txt_terms_conditions).setOnClickListener(this);
        findViewById(R.id.txt_faq).setOnClickListener(this);

        applyThemeColors();
    }

    @Override
    public void onControllerError(ControllerError err) {
        // The base class handles the error first; the spinner is then hidden so the user can try
        // again.
        super.onControllerError(err);
        showProgress(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case (R.id.btn_connect):
                login();
                break;
            case (R.id.btn_create_account):
                SocialConnectEmailSignUpActivity.start(this, screenMode);
                // Finishing here makes the sign-up screen replace this one instead of stacking on
                // top of it.
                finish();
                break;
            case (R.id.txt_reset):
                showResetPasswordDialog();
                break;
            case R.id.txt_faq:
                BuyTicketsActivity.start(this, getString(R.string.title_faq), "https://support.sportsapp.example/hc/en-us", false);
                break;
            case R.id.txt_terms_conditions:
                BuyTicketsActivity.start(this, getResources().getString(R.string.terms_and_conditions_title), "http://www.sportsapp.example/terms-conditions?mode=wv", false);
                // Records a screen view for analytics after opening the terms page.
                AnalyticsTracker.newInstance().trackScreen("nap/connect/terms-conditions");
                break;
        }
    }

    private void login() {
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // Validation stops at the first failure: email format first, then password length. Each
        // failure shows a dialog and returns before any progress indicator appears.
        if (!CommonUtils.isValidEmail(email)) {
            SocialConnectEmailSignUpActivity.MessageDialogFragment messageDialogFragment = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
            messageDialogFragment.setMessageResId(R.string.connect_validation_email);
            messageDialogFragment.show(getSupportFragmentManager(), null);
            return;
        }

        // Accepts lengths from 6 to 30 inclusive. For example, 5 characters are rejected, 30 are
        // accepted and 31 are rejected.
        if (password.length() < 6 || password.length() > 30) {
            SocialConnectEmailSignUpActivity.MessageDialogFragment messageDialogFragment = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
            messageDialogFragment.setMessageResId(R.string.connect_validation_password);
            messageDialogFragment.show(getSupportFragmentManager(), null);
            return;
        }

        // The progress indicator is shown before the API check, so the null-API branch below has
        // to hide it again.
        showProgress(true);

        GSAPI api = CricketApp.getSocialManager().getApi();

        if (api == null) {
            OmLogger.error(TAG, "GSAPI is null");
            showProgress(false);
            return;
        }

        GSObject loginParams = new GSObject();

        loginParams.put("loginID", email);
        loginParams.put("password", password);
        // Asks for profile, data and identities in the reply; onGSResponse reads "avsID" from the
        // returned data object.
        loginParams.put("include", "profile, data,  identities-all");

        try {
            api.sendRequest("accounts.login", loginParams, true, this, null);
        } catch (Exception ex) {
            OmLogger.verbose(TAG, ex.toString());
        }
    }

    private void showResetPasswordDialog() {
        String email = emailField.getText().toString();

        // Prefills the dialog with whatever is currently typed in the email field, which may be
        // empty.
        ResetPasswordDialog dialog = ResetPasswordDialog.newInstance(email);

        // The dialog's reset request and its result alert need a context, so this activity is
        // handed to it.
        dialog.setContext(SocialConnectEmailLoginActivity.this);
        dialog.show(getSupportFragmentManager(), "resetPasswordDialog");
    }

    /**
     * Public so ResetPasswordDialog can show the same email error through its host activity.
     */
    public void showEmailValidationError() {
        SocialConnectEmailSignUpActivity.MessageDialogFragment messageDialogFragment = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
        messageDialogFragment.setMessageResId(R.string.connect_validation_email);
        messageDialogFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onGSResponse(String methodName, GSResponse response, Object context) {
        // The reply is passed to the social manager before its error code is checked; the failure
        // branch then calls logout to undo it.
        CricketApp.getSocialManager().onLogin(response);
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        GSObject data = response.getObject("data", null);

        String avsId = data != null ? data.getString("avsID", null) : null;

        // Chooses the stored id. If the reply's data holds an avsID, that value is used; with no
        // data object or no avsID, the typed email is used instead.
        String id = avsId != null ? avsId : email;

        // Error codes 0 and 409001 both go to the success branch. Any other code hides the
        // progress indicator, logs out and shows a message built from the code and text of the
        // reply.
        if (response.getErrorCode() != 0 && response.getErrorCode() != 409001) {
            showProgress(false);

            CricketApp.getSocialManager().logout();
            SocialConnectEmailSignUpActivity.MessageDialogFragment messageDialogFragment = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
            messageDialogFragment.setMessage(SocialConnectManager.buildErrorMessage(response.getErrorCode(), response.getErrorMessage(), this));
            messageDialogFragment.show(getSupportFragmentManager(), null);
            return;
        } else {
            // The chosen id is saved before the app state is marked as logged in and the session
            // details are stored.
            AppPreferences.getInstance(CricketApp.getInstance()).setGigyaAvsId(id);

            showProgress(false);
            CricketApp.getAppState().setLoggedIn(true);
            onLoginSuccess(response, email, password, avsId, id);
        }
    }

    private void onLoginSuccess(GSResponse response, String email, String password, String avsId, String id) {
        AppPreferences preferences = AppPreferences.getInstance(this);
        CricketApp.getSocialManager();
        preferences.setAvsGigyaSession(email, GigyaLoginManager.getUid(response), CricketApp.getSocialManager().getSignatureTimestamp(response));

        preferences.setGigyaSession(CricketApp.getSocialManager().getToken(), CricketApp.getSocialManager().getSecret());

        String firstName = GigyaLoginManager.getFirstName(null, response);
        String lastName = GigyaLoginManager.getLastName(null, response);

        // Builds a display name such as "Ann Lee". If only the first name is present the result
        // keeps a trailing space ("Ann "), if only the last name is present it is "Lee", and if
        // both are empty it is "".
        StringBuffer sb = new StringBuffer("");
        if(!TextUtils.isEmpty(firstName))
            sb.append(firstName + " ");
        if(!TextUtils.isEmpty(lastName))
            sb.append(lastName);

        preferences.setProfileNames("", sb.toString());
        preferences.setEmailSession(email, firstName, lastName, null, true);
        preferences.setAvsEmailCredentials(email, password);

        CricketApp.getSocialManager().setSession(CricketApp.getSocialManager().getToken(), CricketApp.getSocialManager().getSecret());

        // When the reply carried no avsID, id holds the email, and that value is sent through
        // AccountController.sendAvsId.
        if (avsId == null) {
            AccountController.sendAvsId(id);
        }

        // Last step of a successful login; the screen closes only once the user-info request has
        // finished or failed.
        requestUserInfo();
    }

    /**
     * Every path ends in finishWithResult: a null API, an exception from sendRequest, or any
     * reply. The login therefore returns RESULT_OK even if fetching user info fails.
     */
    private void requestUserInfo() {
        if (CricketApp.getSocialManager().getApi() == null) {
            OmLogger.error(TAG, "GSAPI is null");
            finishWithResult();
            return;
        }

    	GSResponseListener responseListener = (methodName, response, context) -> onUserInfoResponse(methodName, response, context);

        try {
            GSAPI api = CricketApp.getSocialManager().getApi();

            GSObject params = new GSObject();

            params.put("include", "profile, data,  identities-all");

            api.sendRequest("socialize.getUserInfo", params, true, responseListener, null);
        } catch (Exception ex) {
            OmLogger.error(TAG, "GSAPI SEND REQUEST to Reset PWD is faiiled");
            finishWithResult();
        }
    }

    private void onUserInfoResponse(String methodName, GSResponse response, Object context) {
        // Only a successful user-info reply is passed to onLogin again; an error reply is ignored
        // and the screen still finishes.
        if (response.getErrorCode() == 0) {
            CricketApp.getSocialManager().onLogin(response);
        }
        finishWithResult();
    }

    private void finishWithResult() {
        // Returns RESULT_OK with an empty intent, so the caller learns only that the login
        // finished, under request code 2.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    private void applyThemeColors() {
        // The theme colour is applied only below medium screen size; larger screens keep the
        // colours defined in the layout.
        if (!CommonUtils.isAtLeastMediumScreen(this)) {

            int foregroundColor = CricketApp.getDataManager().getThemeColor();

            findViewById(R.id.header).setBackgroundColor(foregroundColor);

            TextView termsField = (TextView) findViewById(R.id.txt_terms_conditions);
            termsField.setTextColor(foregroundColor);

            View hiphen = findViewById(R.id.hiphen);
            hiphen.setBackgroundColor(foregroundColor);

            TextView faqField = (TextView) findViewById(R.id.txt_faq);
            faqField.setTextColor(foregroundColor);

            TextView resetField = (TextView) findViewById(R.id.txt_reset);
            resetField.setTextColor(foregroundColor);
            resetField.setCompoundDrawablesWithIntrinsicBounds(CricketApp.getDataManager().getTintedDrawable(R.drawable.img_connect_arrow_white, foregroundColor), null, null, null);

            ImageView passwordImg = (ImageView) findViewById(R.id.img_pwd);
            passwordImg.setImageResource(R.drawable.img_lock_white);
            // Clearing any earlier filter and then multiplying with the theme colour tints the
            // white icon in the theme colour.
            passwordImg.clearColorFilter();
            passwordImg.setColorFilter(CricketApp.getDataManager().getThemeColor(), PorterDuff.Mode.MULTIPLY);

            ImageView emailImg = (ImageView) findViewById(R.id.img_email);
            emailImg.setImageResource(R.drawable.img_email_white);
            emailImg.clearColorFilter();
            emailImg.setColorFilter(CricketApp.getDataManager().getThemeColor(), PorterDuff.Mode.MULTIPLY);

            ViewUtils.setBackgroundDrawable(SocialConnectEmailLoginActivity.this, findViewById(R.id.btn_create_account), CricketApp.getDataManager().createTabBackground());
            ViewUtils.setBackgroundDrawable(SocialConnectEmailLoginActivity.this, findViewById(R.id.btn_connect), CricketApp.getDataManager().createTabBackground());
        }
    }

    @Instrumented
    public static class ResetPasswordDialog extends DialogFragment implements DialogInterface.OnClickListener, TraceFieldInterface {

        /**
         * Set by the host activity through setContext before show; used only for the reset request
         * and its result alert.
         */
        private Context context;
        /**
         * Created in createContentView during onCreateDialog; onClick reads the email field
         * through it.
         */
        private ViewBuilder viewBinder;
        private Trace _nr_trace;

        @Override
        public void _nr_setTrace(Trace trace) {
            this._nr_trace = trace;
        }

        /**
         * The email is kept in the arguments bundle, which Android restores when the fragment is
         * recreated.
         */
        public static ResetPasswordDialog newInstance(String email) {
            ResetPasswordDialog dialog = new ResetPasswordDialog();
            Bundle args = new Bundle();
            args.putString("email", email);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
            builder.setTitle(R.string.resetpassword_title);
            builder.setView(createContentView());
            // Both buttons use this fragment as their listener, but onClick acts only on the
            // positive button; cancel simply lets the dialog close.
            builder.setPositiveButton(android.R.string.ok, this);
            builder.setNegativeButton(android.R.string.cancel, this);
            return builder.create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == AlertDialog.BUTTON_POSITIVE) {
                String email = viewBinder.child(R.id.edit_email).findView(TextView.class).getText().toString();
                // A valid email sends the reset request. An invalid one dismisses the dialog and
                // asks the host activity to show the email error; the null check covers a fragment
                // no longer attached to an activity.
                if (CommonUtils.isValidEmail(email)) {
                    sendResetPasswordRequest(email, context);
                } else {
                    dismiss();
                    SocialConnectEmailLoginActivity activity = (SocialConnectEmailLoginActivity) getActivity();
                    if (activity != null) {
                        activity.showEmailValidationError();
                    }
                }
            }
        }

        public void setContext(Context context) {
            this.context = context;
        }

        private View createContentView() {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_resetpassword, null);
            viewBinder = new ViewBuilder(view);

            String email = getArguments().getString("email");
            // The field is prefilled only when the activity passed a non-empty email.
            if (!TextUtils.isEmpty(email)) {
                viewBinder.child(R.id.edit_email).text(email);
            }
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            // onStart and onStop report the dialog's visibility to the monitoring agent's
            // ApplicationStateMonitor as activity start and stop events.
            ApplicationStateMonitor.getInstance().activityStarted();
        }

        @Override
        public void onStop() {
            super.onStop();
            ApplicationStateMonitor.getInstance().activityStopped();
        }

    }
}
