/*
 * Runs the email sign-up screen that registers a new account through the Gigya accounts API in two
 * asynchronous steps. Tapping submit checks that every field is filled and the terms box is
 * ticked, then validateForm checks the email, the password and the names. requestRegistrationToken
 * then calls accounts.initRegistration, and sendRegisterRequest calls accounts.register with the
 * token. Both replies come back through onGSResponse. On success, completeSignIn stores the
 * session and the credentials in AppPreferences and closes the screen; any failure logs out of the
 * social manager and shows a dialog.
 */
package au.com.belnebex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import au.com.belnebex.AccountController;
import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.social.GigyaLoginManager;
import au.com.belnebex.social.SocialConnectManager;
import au.com.belnebex.ui.view.ClickableTextView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.bralevik.common.ui.widget.OMButton;
import com.bralevik.common.ui.widget.OMTextView;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is the listener for button clicks, for links inside the terms text and for Gigya
 * responses, so all three kinds of callback arrive here.
 */
public class SocialConnectEmailSignUpActivity extends BaseCricketActivity implements View.OnClickListener, ClickableTextView.OnLinkClickListener, GSResponseListener {
    private static final String TAG = "SocialConnectEmailSignUpActivity";

    /**
     * These indices are given to the link spans in setupTermsLinks and come back as the location
     * in onLinkClicked, so each value must stay matched to its case label there.
     */
    private final int termsLinkIndex = 0;
    private final int privacyLinkIndex = 1;
    private final int collectionLinkIndex = 2;

    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText passwordField;

    private OMButton submitButton;
    private CheckBox termsCheckBox;

    /**
     * The mode is stored as its enum name string, so whatever reads the "mode" extra must turn it
     * back with valueOf.
     */
    public static void start(Context context, SocialConnectActivity.SocialConnectScreenMode mode) {
        Intent intent = new Intent(context, SocialConnectEmailSignUpActivity.class);
        intent.putExtra("mode", mode.name());
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_connect_email_sign_up);

        getSupportActionBar().hide();

        // Large screens are locked to landscape and all other screens to portrait, so exactly one
        // of the two checks below takes effect.
        if(CommonUtils.isLargeScreen(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if(!CommonUtils.isLargeScreen(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        firstNameField = (EditText) findViewById(R.id.edit_firstname);
        lastNameField = (EditText) findViewById(R.id.edit_lastname);
        emailField =  (EditText) findViewById(R.id.edit_email);
        passwordField = (EditText) findViewById(R.id.edit_password);
        // The normal typeface is set explicitly before the text is masked, so the password field
        // is drawn in the same font as the other fields.
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());

        submitButton = (OMButton) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        termsCheckBox = (CheckBox) findViewById(R.id.chk_tc);
        termsCheckBox.setOnClickListener(this);

        setupTermsLinks();

        // Only large-screen layouts get click listeners on these text views, so the matching cases
        // in onClick fire only there.
        if(CommonUtils.isLargeScreen(this))
        {
            ((OMTextView) findViewById(R.id.txt_terms_conditions)).setOnClickListener(this);
            ((OMTextView) findViewById(R.id.txt_faq)).setOnClickListener(this);
        }

        setupIcons();
    }

    /**
     * A field that holds only whitespace counts as empty. An empty array returns true.
     */
    private boolean allFieldsFilled(EditText[] checkedFields) {
        for (int i = 0; i < checkedFields.length; i++) {
            if( checkedFields[i].getText().toString().trim().length() <= 0)
                return false;
        }
        return true;
    }

    private void openWebPage(String title, String url, boolean is_marked) {
        BuyTicketsActivity.start(this, title, url, false);
    }

    /**
     * The submit button starts validation, which leads on to the network registration. The FAQ and
     * terms cases open in-app web pages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // A missing field and an unticked box both show the same generic message.
                // Field-specific messages come only from validateForm.
                if(allFieldsFilled(new EditText[]{firstNameField, lastNameField, emailField, passwordField})
                        && termsCheckBox.isChecked())
                {
                    validateForm();
                }
                else
                {
                    CommonUtils.showMessageDialog(this, R.string.connect_validation);
                }
                break;
            case R.id.txt_faq:
                BuyTicketsActivity.start(this, getString(R.string.title_faq), "https://support.sportsapp.example/hc/en-us", false);
                break;
            case R.id.txt_terms_conditions:
                AnalyticsTracker.newInstance().trackScreen("nap/connect/terms-conditions");
                openWebPage(getResources().getString(R.string.terms_and_conditions_title), "http://www.sportsapp.example/terms-conditions?mode=wv", false);
                break;
        }
    }

    /**
     * The checks run in order: email, password length, password strength, first name, last name.
     * The first failure shows its own dialog and returns, so the user sees one problem at a time.
     * The token request starts only when every check passes.
     */
    private void validateForm() {
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        if (!CommonUtils.isValidEmail(email)) {
            MessageDialogFragment dialog=new MessageDialogFragment();
            dialog.setMessageResId(R.string.connect_validation_email);
            dialog.show(getSupportFragmentManager(), null);
            return;
        }

        // Both password checks show the same constraints message, so the user is not told which
        // rule failed.
        if(!isPasswordLengthValid(password)){
            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setMessageResId(R.string.password_constraints);
            dialog.show(getSupportFragmentManager(), null);
            return;
        }else if(!isPasswordStrong(password)){
            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setMessageResId(R.string.password_constraints);
            dialog.show(getSupportFragmentManager(), null);
            return;
        }

        if (firstName.trim().length() == 0) {
            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setMessageResId(R.string.connect_validation_firstname);
            dialog.show(getSupportFragmentManager(), null);

            return;
        }

        if (lastName.trim().length() == 0) {
            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setMessageResId(R.string.connect_validation_lastname);
            dialog.show(getSupportFragmentManager(), null);

            return;
        }

        requestRegistrationToken();
    }

    /**
     * Shows the progress indicator before the asynchronous call. The reply comes back to
     * onGSResponse under the method name accounts.initRegistration.
     */
    private void requestRegistrationToken(){
        showProgress(true);

        final GSAPI api = CricketApp.getSocialManager().getApi();

        GSObject params = new GSObject();
        params.put("apiKey", api.getAPIKey());

        api.sendRequest("accounts.initRegistration", params, true, this, null);
    }

    /**
     * regToken is null when the request failed or when the reply had no regToken key. In that case
     * the progress indicator is hidden and the social session is logged out before the dialog
     * appears.
     */
    private void onRegistrationTokenReceived(String regToken) {
        if(regToken == null){
            showProgress(false);
            CricketApp.getInstance();
            CricketApp.getSocialManager().logout();

            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setMessage("Registration token not received.");
            dialog.show(getSupportFragmentManager(), null);
        } else {
            // The field values are read again here, so they are whatever the fields hold when the
            // token arrives.
            sendRegisterRequest(firstNameField.getText().toString(), lastNameField.getText().toString(), emailField.getText().toString(), passwordField.getText().toString(), regToken);
        }
    }

	/**
	 * Handles the accounts.register reply. The result is kept on success and discarded on error.
	 */
	private void onRegistrationResponse(GSResponse response){
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // The reply may have no data object, or no avsID inside it; avsId then stays null.
        GSObject dataObject = response.getObject("data", null);
        String avsId = null;
        if (dataObject != null) {
            avsId = dataObject.getString("avsID", null);
        }

        // falls back to the email when no AVS id was returned
        String accountId = avsId;
        if(accountId == null)
        	accountId = email;
        
        // An error code of zero means success; any other value takes the error branch.
        if (response.getErrorCode() == 0) {
            //successful
            AppPreferences.getInstance(CricketApp.getInstance()).setGigyaAvsId(accountId);
            showProgress(false);
            CricketApp.getAppState().setLoggedIn(true);

            // Both avsId and accountId are passed, so completeSignIn can tell whether the server
            // supplied the id or whether it fell back to the email.
            completeSignIn(response, email, password, firstName, lastName, avsId, accountId);
        } else {
            showProgress(false);
            CricketApp.getInstance();
            CricketApp.getSocialManager().logout();

            MessageDialogFragment dialog = new MessageDialogFragment();
            // The dialog text is built from the server's error code and message by
            // SocialConnectManager.
            dialog.setMessage(SocialConnectManager.buildErrorMessage(response.getErrorCode(), response.getErrorMessage(), this));
            dialog.show(getSupportFragmentManager(), null);
        }
	}

    /**
     * Writes several related records to AppPreferences: the session keyed by email with the UID
     * and signature timestamp taken from the response, the social token and secret, the email
     * credentials and the email session. The token and secret are read from the social manager and
     * written back to it as well as to preferences.
     */
    private void completeSignIn(GSResponse response, String email, String password, String firstName, String lastName, String avsId, String accountId){
        AppPreferences prefs = AppPreferences.getInstance(this);
        CricketApp.getSocialManager();
        prefs.setAvsGigyaSession(email, GigyaLoginManager.getUid(response) , CricketApp.getSocialManager().getSignatureTimestamp(response));
        String secret = CricketApp.getSocialManager().getSecret();
        String token = CricketApp.getSocialManager().getToken();
        CricketApp.getSocialManager().setSession(token, secret);
        prefs.setGigyaSession(token, secret);
        prefs.setAvsEmailCredentials(email, password);
        prefs.setEmailSession(email, firstName, lastName, null, true);

        // For example, first name "A" and last name "B" give "A B". With only a first name, the
        // result keeps a trailing space ("A ").
        StringBuffer sbName = new StringBuffer("");
        if(!TextUtils.isEmpty(firstName)) sbName.append(firstName + " ");
        if(!TextUtils.isEmpty(lastName)) sbName.append(lastName);
        prefs.setProfileNames("", sbName.toString());

        // The id is sent only when the server returned no avsID; accountId then holds the email.
        if(avsId == null)
            AccountController.sendAvsId(accountId);

        // Closes the sign-up screen once the session has been stored.
        finish();
    }

    /**
     * Builds the accounts.register request. finalizeRegistration asks for registration to be
     * completed in this single call. terms is sent as true because submission is only reachable
     * with the terms box ticked. The include list asks for profile, data and identities to come
     * back in the response.
     */
    private void sendRegisterRequest(String firstName, String lastName, String email, String password, String regToken){
        final GSAPI api = CricketApp.getSocialManager().getApi();

        GSObject params = new GSObject();
        params.put("regSource", "com.cricketnetwork");
        params.put("regToken", regToken);
        params.put("email", email);
        params.put("password", password);
        params.put("finalizeRegistration", true);

        GSObject profileObject = new GSObject();
        profileObject.put("firstName", firstName);
        profileObject.put("lastName", lastName);
        params.put("profile", profileObject);

        GSObject dataObject = new GSObject();
        dataObject.put("terms", true);
        params.put("data", dataObject);
        params.put("include", "profile, data,  identities-all");

        api.sendRequest("accounts.register", params, true, this, null);
    }

    @Override
    protected void attach(Context context) {

    }

    /**
     * Sends each reply to its handler by API method name. Replies for any other method are logged
     * and ignored.
     */
    @Override
    public void onGSResponse(String method, GSResponse response, Object data) {
        OmLogger.debug(TAG, "Test: " + method + " " + response.getErrorCode());
        GSObject responseData = null;
        String regToken = null;

        if(method.equals("accounts.initRegistration")){
            if (response.getErrorCode() == 0) {
                try {
                    responseData = response.getData();
                    // getString throws GSKeyNotFoundException when the key is absent. The
                    // exception is caught, so regToken stays null.
                    regToken = responseData.getString("regToken");

                } catch (GSKeyNotFoundException e) {
                    OmLogger.verbose(TAG, e.toString());
                }
            }

            // This is called on error too, so a null token always reaches the failure branch of
            // onRegistrationTokenReceived.
            onRegistrationTokenReceived(regToken);
        } else if(method.equals("accounts.register")){
            onRegistrationResponse(response);
        }
    }

    /**
     * Builds the three clickable phrases, each tagged with its index, and applies them to the
     * agreement text from resources in the charcoal link colour. LinkMovementMethod is needed for
     * taps on the spans to be delivered.
     */
    private void setupTermsLinks() {
        ClickableTextView.PlainLinkSpan privacyLink = new ClickableTextView.PlainLinkSpan("Privacy Policy", privacyLinkIndex, this);
        ClickableTextView.PlainLinkSpan collectionLink = new ClickableTextView.PlainLinkSpan("Collection Statement", collectionLinkIndex, this);
        ClickableTextView.PlainLinkSpan termsLink = new ClickableTextView.PlainLinkSpan("Terms & Conditions", termsLinkIndex, this);
        List<ClickableTextView.PlainLinkSpan> linkSpans = new ArrayList<ClickableTextView.PlainLinkSpan>();
        linkSpans.add(termsLink);
        linkSpans.add(privacyLink);
        linkSpans.add(collectionLink);
        ClickableTextView txtView = (ClickableTextView) findViewById(R.id.txt_agree_tc);
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
        txtView.setPlainLinkText(getResources().getString(R.string.connect_agree_terms), linkSpans, getResources().getColor(R.color.color_charcoal_black));

    }

    /**
     * Each case opens its in-app web page and records an analytics screen name. An unknown
     * location does nothing.
     */
    @Override
    public void onLinkClicked(int location, String word) {
        switch (location) {
            case termsLinkIndex:
                openWebPage(getResources().getString(R.string.terms_and_conditions_title), "http://www.sportsapp.example/terms-conditions?mode=wv", false);
                AnalyticsTracker.newInstance().trackScreen("nap/connect/terms-conditions");
                break;
            case privacyLinkIndex:
                openWebPage(getResources().getString(R.string.privacy_policy_title), "http://www.memberhub.example/privacy-policy?mode=wv", false);
                AnalyticsTracker.newInstance().trackScreen("nap/connect/privacy-policy");
                break;
            case collectionLinkIndex:
                openWebPage(getResources().getString(R.string.collection_statement_title), "http://www.memberhub.example/collection-statement?mode=wv", false);
                AnalyticsTracker.newInstance().trackScreen("nap/connect/collection-statement");
                break;
        }
    }

    /**
     * A simple alert with an OK button. It shows either a literal message or a string resource,
     * and reports its start and stop to the New Relic application state monitor.
     */
    @Instrumented
    public static class MessageDialogFragment extends DialogFragment implements TraceFieldInterface {
        private String message;
        private int messageResId;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);

            // A literal message takes precedence; the resource id is used only when setMessage was
            // never called.
            if(message == null)
                builder.setMessage(messageResId).setPositiveButton(R.string.connect_ok, null);
            else
                builder.setMessage(message).setPositiveButton(R.string.connect_ok, null);

            return builder.create();
        }

        public void setMessageResId(int messageResId) {
            this.messageResId = messageResId;
        }

        public void setMessage(String message) { this.message = message; }

        @Override
        public void onStart() {
            super.onStart();
            ApplicationStateMonitor.getInstance().activityStarted();
        }

        @Override
        public void onStop() {
            super.onStop();
            ApplicationStateMonitor.getInstance().activityStopped();

        }
    }

    /**
     * Only an upper limit of 30 characters is checked here; for example, a 31-character password
     * fails. The minimum length is checked in isPasswordStrong.
     */
    private boolean isPasswordLengthValid(String password){
        return ((password.length() <= 30)) ? true : false;
    }

    /**
     * Rejects null input, input under 6 characters after trimming, and any input with a space.
     * Otherwise it counts how many of four classes appear (uppercase, lowercase, digit, other) and
     * needs at least two. For example, "abc123" scores 2 and passes, "abcdef" scores 1 and fails,
     * and "Ab1 cd!" fails on the space.
     */
    private boolean isPasswordStrong(String password) {

        Pattern noSpace, upperCase, lowerCase, digitCase, specialChar;

        noSpace = Pattern.compile(" ");
        upperCase = Pattern.compile("[A-Z]");
        lowerCase = Pattern.compile("[a-z]");
        digitCase = Pattern.compile("\\d");
        // Any character that is not an ASCII letter, a digit or a space counts as special, so
        // accented letters and symbols both score here.
        specialChar = Pattern.compile("[^a-zA-Z0-9 ]");

        int strength = 0;
        Matcher hasUpperCase = null;
        Matcher hasLowerCase = null;
        Matcher hasDigit = null;
        Matcher hasSpecialChar = null;
        Matcher hasNoSpace = null;

        if(password == null || password.trim().length()<6)
            return false;

        hasNoSpace = noSpace.matcher(password);

        // Only the plain space character is checked; tabs and other whitespace are not rejected
        // here.
        if (hasNoSpace.find()) // space not allowed
            return false;

        hasUpperCase = upperCase.matcher(password);
        hasLowerCase = lowerCase.matcher(password);
        hasDigit = digitCase.matcher(password);
        hasSpecialChar = specialChar.matcher(password);

        if (hasUpperCase.find()) {
            strength++;
        }
        if (hasLowerCase.find()) {
            strength++;
        }
        if (hasDigit.find()) {
            strength++;
        }
        if (hasSpecialChar.find()) {
            strength++;
        }

        // A score of two or more out of the four classes counts as strong.
        if ((strength > 1) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On screens smaller than medium, the header, the four field icons and the submit button take
     * the theme colour. Larger screens keep the layout's own styling.
     */
    private void setupIcons() {
        if (!CommonUtils.isAtLeastMediumScreen(this)) {
            int headerColor = CricketApp.getDataManager().getThemeColor();
            findViewById(R.id.header).setBackgroundColor(headerColor);

            ImageView nameImage = (ImageView) findViewById(R.id.img_name);
            nameImage.setImageResource(R.drawable.img_user_white);
            nameImage.clearColorFilter();
            // MULTIPLY tints the white icon with the theme colour. The earlier clearColorFilter
            // removes any filter already on the icon.
            nameImage.setColorFilter(CricketApp.getDataManager().getThemeColor(), PorterDuff.Mode.MULTIPLY);

            ImageView lastNameImage = (ImageView) findViewById(R.id.img_last_name);
            lastNameImage.setImageResource(R.drawable.img_user_white);
            lastNameImage.clearColorFilter();
            lastNameImage.setColorFilter(CricketApp.getDataManager().getThemeColor(), PorterDuff.Mode.MULTIPLY);

            ImageView passwordImage = (ImageView) findViewById(R.id.img_pwd);
            passwordImage.setImageResource(R.drawable.img_lock_white);
            passwordImage.clearColorFilter();
            passwordImage.setColorFilter(CricketApp.getDataManager().getThemeColor(), PorterDuff.Mode.MULTIPLY);

            ImageView emailImage = (ImageView) findViewById(R.id.img_email);
            emailImage.setImageResource(R.drawable.img_email_white);
            emailImage.clearColorFilter();
            emailImage.setColorFilter(CricketApp.getDataManager().getThemeColor(), PorterDuff.Mode.MULTIPLY);

            // Gives the submit button the themed tab background from the data manager.
            ViewUtils.setBackgroundDrawable(this, findViewById(R.id.btn_submit), CricketApp.getDataManager().createTabBackground());
        }
    }
}
