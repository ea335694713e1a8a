/*
 * Shows the account sign-up screen and registers a new email account through the Gigya accounts
 * API, with buttons for connecting Facebook, Google+ or Twitter instead. Registration runs as a
 * chain of asynchronous calls. The sign-up button validates the form and requests a registration
 * token, the token response sends the account details, and the register response either saves the
 * session and opens account settings or logs the social manager out and shows an error dialog. The
 * country spinner position in selectedCountry is read by the spinner listener, validation and the
 * request builder, and decides whether the postcode is shown, checked and sent.
 */
package au.com.belnebex.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.belnebex.AccountController;
import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.social.GigyaLoginManager;
import au.com.belnebex.social.SocialConnectManager;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.ui.BuyTicketsActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.ClickableTextView;
import au.com.belnebex.ui.view.CustomInputEditField;
import au.com.belnebex.ui.view.SocialItemButtonView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpFragment extends ContentFragment implements View.OnClickListener, ControllerResultListener, SocialConnectManager.SocialConnectView, ClickableTextView.OnLinkClickListener, GSResponseListener {

    private final static String TAG = "bd";
    private View rootView;
    private SocialConnectManager socialController;
    private ViewBuilder viewFinder;
    private Spinner countrySpinner;
    /**
     * Spinner position of the chosen country. Outside Australia it keeps its default of 0, the
     * hint entry, so validation blocks until the user picks a country.
     */
    private int selectedCountry;
    /**
     * Ids passed to each PlainLinkSpan in setupTermsText and handed back to onLinkClicked to pick
     * which page to open.
     */
    private final int TERMS_INDEX = 0, PRIVACY_INDEX = 1, COLLECTION_INDEX = 2;
    /**
     * Only read in shown code, by setupTermsText and applyThemeColors. While false they keep the
     * forest green link colour and the default text colours.
     */
    private boolean isThemed = false;
    /**
     * Spinner position of Australia in the country list, because position 0 holds the hint.
     * Australia is the only country that shows, checks and sends a postcode.
     */
    private final int AUSTRALIA_INDEX = 1;
    /**
     * Builds the view tree and wires every listener. The app's country code sets the default
     * spinner entry and postcode visibility before the adapter is attached, so
     * setSelection(selectedCountry) opens on Australia for "AU" and on the hint otherwise.
     */
    @Override protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        boolean australianRegion;
        String region = CricketApp.getAppState().getCountry();
        if (region.equalsIgnoreCase("AU")) {
            australianRegion = true;
        } else {
            australianRegion = false;
        }
        rootView = inflater.inflate(R.layout.fragment_signup, null);
        viewFinder = new ViewBuilder(rootView);
        if (!CommonUtils.isLargeScreen(getContext()))
            getToolbar().setTitle(R.string.lbl_sign_up);

        setSponsorVisible(false);

        ((BaseActivity) getActivity()).setDrawerEnabled(false);
        setReceiverRegistered(false);


        // On large screens the shared SocialConnectManager instance is reused and this fragment
        // attached to it. On other screens a new manager is created for this fragment and bound to
        // the session itself.
        if (CommonUtils.isLargeScreen(getContext())) {
            socialController = SocialConnectManager.getInstance((BaseActivity) getActivity());
            socialController.attachView(this, SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
        } else {
            socialController = new SocialConnectManager((BaseActivity) getActivity(), this, SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
            socialController.bindCricketSession();
        }

        viewFinder.child(R.id.item_facebook).findView(SocialItemButtonView.class).bind(R.drawable.ic_facebook_white, ViewUtils.getColor(getContext(), R.color.connect_facebook), getString(R.string.settings_facebook), this);
        viewFinder.child(R.id.item_google_plus).findView(SocialItemButtonView.class).bind(R.drawable.ic_google_plus_white, ViewUtils.getColor(getContext(), R.color.connect_google_plus), getString(R.string.settings_google_plus), this);
        viewFinder.child(R.id.item_twitter).findView(SocialItemButtonView.class).bind(R.drawable.ic_twitter_white, ViewUtils.getColor(getContext(), R.color.connect_twitter), getString(R.string.settings_twitter), this);

        // The sign-up button's enabled state and opacity follow this agreement checkbox. The terms
        // value sent to the server comes from a different checkbox, cb_gigya_terms.
        viewFinder.child(R.id.cb_agree_tc).findView(CheckBox.class).setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateSignupButton(buttonView, isChecked);
        });

        viewFinder.child(R.id.input_email).findView(CustomInputEditField.class).setContainer(viewFinder.child(R.id.input_email_container).findView(TextInputLayout.class));
        viewFinder.child(R.id.input_pwd).findView(CustomInputEditField.class).setContainer(viewFinder.child(R.id.input_pwd_container).findView(TextInputLayout.class));
        viewFinder.child(R.id.input_fname).findView(CustomInputEditField.class).setContainer(viewFinder.child(R.id.input_fname_container).findView(TextInputLayout.class));
        viewFinder.child(R.id.input_lname).findView(CustomInputEditField.class).setContainer(viewFinder.child(R.id.input_lname_container).findView(TextInputLayout.class));
        viewFinder.child(R.id.input_zip).findView(CustomInputEditField.class).setContainer(viewFinder.child(R.id.input_zip_container).findView(TextInputLayout.class));

        countrySpinner = viewFinder.child(R.id.country_spinner).findView(Spinner.class);

        if (australianRegion) {
            selectedCountry = AUSTRALIA_INDEX;//default to Australia
            viewFinder.child(R.id.input_zip_container).gone(false);
        } else {
            viewFinder.child(R.id.input_zip_container).gone(true);
        }
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.country_arrays_all, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);
        countrySpinner.setSelection(selectedCountry);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The new position is stored first so that validation and registerAccount see the
                // choice. The 100 ms delays let the postcode container appear or vanish before
                // focus moves.
                selectedCountry = position;
                if (position == AUSTRALIA_INDEX) {//Australia needs a zip code.
                    viewFinder.child(R.id.input_zip_container).gone(false);
                    //delay the focus until the zip field is shown
                    viewFinder.getView().postDelayed(() -> focusZip(), 100);
                } else {
                    viewFinder.child(R.id.input_zip_container).gone(true);

                    //delay the focus as the zip field on screen is being removed
                    viewFinder.getView().postDelayed( () -> focusEmail(), 100);
                }

                // Resets the selected text to black, because validation paints it red when the
                // hint entry is still chosen.
                TextView tv = (TextView) countrySpinner.getSelectedView();
                if (tv != null) {
                    tv.setTextColor(ViewUtils.getColor(getContext(), R.color.black));
                }
            }

            private void focusZip() {
                viewFinder.child(R.id.input_zip).findView(CustomInputEditField.class).requestFocus();
            }

            private void focusEmail() {
                viewFinder.child(R.id.input_email).findView(CustomInputEditField.class).requestFocus();
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Resets the colour the same way as onItemSelected, so a red hint does not stay
                // red when the selection is cleared.
                TextView tv = (TextView) countrySpinner.getSelectedView();
                if (tv != null) {
                    tv.setTextColor(ViewUtils.getColor(getContext(), R.color.black));
                }
            }
        });


        // The sign-up button gets a white button drawable tinted forest green, and the login link
        // uses the same colour, underlined.
        TextView signupButton = viewFinder.child(R.id.item_signup).onClick(this).findView(TextView.class);
        int backColor = ViewUtils.getColor(getContext(), R.color.forest_green);


        signupButton.setBackground(ViewUtils.getTintedDrawable(getContext(), R.drawable.bg_btn_white, backColor));
        viewFinder.child(R.id.item_signup).onClick( this );

        viewFinder.child(R.id.goto_login).onClick(this).textColor( backColor ).findView(TextView.class).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        //------ terms/conditions text ---
        setupTermsText();

        // Runs after the buttons are styled, so theme colours, when enabled, replace the text
        // colours set above.
        applyThemeColors();

        return rootView;
    }

    /**
     * The button stays clickable only while the agreement box is ticked, and is drawn at half
     * opacity otherwise. The CompoundButton argument is not used.
     */
    private void updateSignupButton(CompoundButton buttonView, boolean isChecked) {
        viewFinder.child(R.id.item_signup).getView().setEnabled(isChecked);
        viewFinder.child(R.id.item_signup).getView().setAlpha(isChecked ? 1f : 0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A user who is already logged in, for example after registering and coming back, is sent
        // straight to account settings instead of this form.
        showHomeIfLoggedIn();
    }

    /**
     * Whether a specific social is connected while signed in
     */
    private boolean isConnected(AppPreferences.SocialProfile social) {
        // A provider counts as connected only when its stored profile exists, is flagged logged
        // in, and the app as a whole is logged in. A null profile gives false, so connecting goes
        // ahead.
        return social != null && social.loggedIn && CricketApp.getAppState().isLoggedIn();
    }

    @Override
    public void onClick(View v) {
        // Routes each button by view id. Facebook and Twitter connect at once, Google+ may first
        // need a runtime permission, and sign-up goes through validation. Any other id is only
        // logged.
        switch (v.getId()) {
            case R.id.goto_login:
                showFragment(new AccountLoginFragment() , true );
                break;

            case R.id.item_facebook:
            case R.id.item_twitter:
                connectSocial(v.getId());
                break;

            case R.id.item_google_plus:
                // From Android 6.0 (API 23) GET_ACCOUNTS has to be granted at runtime, so Google+
                // goes through the permission request, which calls connectSocial itself once
                // granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestContactsPermission();
                }else{
                    connectSocial(v.getId());
                }
                break;

            case R.id.item_signup: {
                validateAndSubmit();
            }
            break;

            default:
                OmLogger.error(TAG, "unknown button pressed");
                break;
        }
    }

    /**
     * Checks fields in a fixed order: first name, last name, country, email, postcode for
     * Australia, password length, then strength. It stops at the first failure and focuses that
     * field with its error, so only one error shows at a time. Registration starts only when every
     * check passes.
     */
    private void validateAndSubmit() {
        String fname = viewFinder.child(R.id.input_fname).findView(CustomInputEditField.class).getText().toString();
        String lname = viewFinder.child(R.id.input_lname).findView(CustomInputEditField.class).getText().toString();
        String email = viewFinder.child(R.id.input_email).findView(CustomInputEditField.class).getText().toString();
        String pwd = viewFinder.child(R.id.input_pwd).findView(CustomInputEditField.class).getText().toString();
        String postcode = viewFinder.child(R.id.input_zip).findView(CustomInputEditField.class).getText().toString();

        if (fname.trim().length() == 0) {
            viewFinder.child(R.id.input_fname).findView(CustomInputEditField.class).requestFocus();
            viewFinder.child(R.id.input_fname).findView(CustomInputEditField.class).setError(getString(R.string.connect_validation_firstname));
            return;
        }
        if (lname.trim().length() == 0) {
            viewFinder.child(R.id.input_lname).findView(CustomInputEditField.class).requestFocus();
            viewFinder.child(R.id.input_lname).findView(CustomInputEditField.class).setError(getString(R.string.connect_validation_lastname));
            return;
        }

        if (selectedCountry == 0 /* As there is a 'Country' hint in Location selection*/) {
            // The spinner has no error text, so its shown view is painted red instead. The spinner
            // listener paints it black again on the next selection.
            TextView tv = (TextView) countrySpinner.getSelectedView();
            tv.setTextColor(ViewUtils.getColor(getContext(), R.color.md_red));
            return;
        }

        if (!CommonUtils.isValidEmail(email)) {
            viewFinder.child(R.id.input_email).findView(CustomInputEditField.class).requestFocus();
            viewFinder.child(R.id.input_email).findView(CustomInputEditField.class).setError(getString(R.string.connect_validation_email));
            return;
        }

        // Only Australia needs a postcode here. CommonUtils.isMoreThanThreeChars decides whether
        // the entered text is accepted.
        if (selectedCountry == AUSTRALIA_INDEX && !CommonUtils.isMoreThanThreeChars(postcode)) {
            viewFinder.child(R.id.input_zip).findView(CustomInputEditField.class).requestFocus();
            viewFinder.child(R.id.input_zip).findView(CustomInputEditField.class).setError(getString(R.string.connect_validation_zip));
            return;
        }

        // Checked before strength, so a password over 30 characters gets the length message rather
        // than the constraints message.
        if (!isPasswordLengthValid(pwd)) {
            viewFinder.child(R.id.input_pwd).findView(CustomInputEditField.class).requestFocus();
            viewFinder.child(R.id.input_pwd).findView(CustomInputEditField.class).setError(getString(R.string.connect_validation_password));
            return;
        }

        if (!isPasswordStrong(pwd)) {
            viewFinder.child(R.id.input_pwd).findView(CustomInputEditField.class).requestFocus();
            viewFinder.child(R.id.input_pwd).findView(CustomInputEditField.class).setError(getString(R.string.password_constraints));
            return;
        }

        // Only starts the first network call. The rest of registration continues in onGSResponse
        // when the token arrives.
        initRegistration();

    }

    /**
     * Starts the connect flow for the provider whose button id is given and records an analytics
     * screen. It does nothing if that provider is already connected while logged in. Ids with no
     * case here are ignored.
     */
    private void connectSocial(int id) {
        AppPreferences appPrefs = AppPreferences.getInstance(getActivity());
        switch (id) {
            case R.id.item_login:
                if (!isConnected(appPrefs.getEmailProfile())) {
                    socialController.openEmailLogin();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/email");
                }
                break;

            case R.id.item_facebook:
                if (!isConnected(appPrefs.getFacebookProfile())) {
                    socialController.connectFacebook();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/facebook");
                }
                break;

            case R.id.item_twitter:
                if (!isConnected(appPrefs.getTwitterProfile())) {
                    socialController.connectTwitter();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/twitter");
                }
                break;

            case R.id.item_google_plus:
                if (!isConnected(appPrefs.getGooglePlusProfile())) {
                    socialController.connectGooglePlus();
                    AnalyticsTracker.newInstance().trackScreen("nap/connect/google-plus");
                }
                break;
        }
    }

    /**
     * Replaces this screen with account settings, adding a back-stack entry on large screens
     * through showFragment.
     */
    private void showHomeIfLoggedIn() {
        if (CricketApp.getAppState().isLoggedIn()) {
            showFragment(new AccountSettingsFragment(), true);
        }
    }

    private void postRefresh() {
        // The refresh is posted to the social manager's handler rather than run at once, so
        // callbacks from the connect flow return before the fragment may be replaced.
        socialController.getHandler().post(() -> refreshUi());
    }

    private void refreshUi() {
        showHomeIfLoggedIn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the social manager, which owns the provider
        // sign-in flows.
        socialController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectFlowEnded() {
        // After a connect flow, each linked provider, and the site account when there is a site
        // uid, is synced in turn. The refresh then opens settings if the app is now logged in.
        if (CricketApp.getSocialManager().isFacebookConnected()) {
            socialController.syncFacebookAccount();
        }
        if(CricketApp.getSocialManager().isSiteUid()) {
            socialController.syncSiteAccount();
        }
        if (CricketApp.getSocialManager().isTwitterConnected()) {
            socialController.syncTwitterAccount();
        }
        if (CricketApp.getSocialManager().isGooglePlusConnected()) {
            socialController.syncGooglePlusAccount();
        }
        postRefresh();
    }

    @Override
    public void showUserName(String email) {
        // An email login result saves the site account before refreshing. The other show*Name
        // callbacks only refresh.
        socialController.saveSiteAccount(email);
        postRefresh();
    }

    @Override
    public void showTwitterName(String screenName) {
        postRefresh();
    }

    @Override
    public void showGooglePlusName(String name) {
        postRefresh();
    }

    @Override
    public void showFacebookName(String name) {
        postRefresh();
    }

    @Override
    public void onControllerResult() {

    }

    @Override
    public void onControllerError(ControllerError error) {
        super.onControllerError(error);
        // Turns off the loading state that initRegistration turned on, so the form can be used
        // again after a controller failure.
        setLoading(false);
    }


    /**
     * Shows loading and asks Gigya for a registration token. With this fragment as the response
     * listener, the result arrives in onGSResponse under the method name
     * "accounts.initRegistration".
     */
    private void initRegistration() {
        setLoading(true);
        GSAPI api = CricketApp.getSocialManager().getApi();

        GSObject params = new GSObject();
        params.put("apiKey", api.getAPIKey());
        api.sendRequest("accounts.initRegistration", params, true, this, null);
    }


    private void onRegTokenReceived(String regToken) {
        // A null token means the init call failed or its data had no regToken. Loading is stopped,
        // the social manager logged out and a fixed message shown, and no register request is
        // sent.
        if (regToken == null) {
            setLoading(false);
            CricketApp.getInstance();
            CricketApp.getSocialManager().logout();
            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setMessage("Registration token not received.");
            dialog.show(getActivity().getSupportFragmentManager(), null);
            return;
        }

        // Field values are read again from the views rather than kept from validation, so the
        // request carries what the form shows at the moment the token arrives.
        String fname = viewFinder.child(R.id.input_fname).findView(CustomInputEditField.class).getText().toString();
        String lname = viewFinder.child(R.id.input_lname).findView(CustomInputEditField.class).getText().toString();
        String email = viewFinder.child(R.id.input_email).findView(CustomInputEditField.class).getText().toString();
        String pwd = viewFinder.child(R.id.input_pwd).findView(CustomInputEditField.class).getText().toString();
        String country = countrySpinner.getSelectedItem().toString();
        String postcode = viewFinder.child(R.id.input_zip).findView(CustomInputEditField.class).getText().toString();
        // This checkbox, not the one that enables the button, supplies the "terms" flag sent in
        // the request data.
        boolean termsPolicyAgreed = viewFinder.child(R.id.cb_gigya_terms).findView(CheckBox.class).isChecked();

        registerAccount(fname, lname, country, postcode, email, pwd, regToken, termsPolicyAgreed);
    }

    private void onRegisterResponse(GSResponse response) {
        String fname = viewFinder.child(R.id.input_fname).findView(CustomInputEditField.class).getText().toString();
        String lname = viewFinder.child(R.id.input_lname).findView(CustomInputEditField.class).getText().toString();
        String email = viewFinder.child(R.id.input_email).findView(CustomInputEditField.class).getText().toString();
        String pwd = viewFinder.child(R.id.input_pwd).findView(CustomInputEditField.class).getText().toString();

        // getObject with a null default returns null when the response has no "data" object, and
        // the null check then leaves avsId null.
        GSObject data = response.getObject("data", null);
        String avsId = null;
        if (data != null) {
            //! May not always be present
            avsId = data.getString("avsID", null);
        }

        String gigyaId = avsId != null ? avsId : email;

        // Error code 0 is success. The id is stored and the app marked logged in before the
        // session details are saved in onRegistrationSuccess.
        if (response.getErrorCode() == 0) {
            AppPreferences.getInstance(CricketApp.getInstance()).setGigyaAvsId(gigyaId);
            CricketApp.getAppState().setLoggedIn(true);
            setLoading(false);

            onRegistrationSuccess(response, email, fname, lname, pwd, avsId, gigyaId);
            return;
        } else {
            // See if this is a 400003 error
            setLoading(false);
            int displayErrorCode = response.getErrorCode();
            // For code 400009 the validation errors are scanned, and the first entry with
            // errorCode 400003 replaces the displayed code. For example, errors [{errorCode:
            // 400003}] make the dialog use 400003 instead of 400009. Entries that are not
            // GSObjects are skipped.
            if (response.getErrorCode() == 400009) {

                GSArray errors = response.getArray("validationErrors", null);
                if (errors != null) {
                    for (Object err : errors) {
                        if (err instanceof GSObject) {
                            int errorCode = ((GSObject) err).getInt("errorCode", 0);
                            if (errorCode == 400003) {
                                displayErrorCode = errorCode;
                                break;
                            }
                        }
                    }
                }
            }

            // Failed registration logs the social manager out, so no partial session is left
            // behind. SocialConnectManager turns the chosen code and the server message into the
            // dialog text.
            CricketApp.getInstance();
            CricketApp.getSocialManager().logout();
            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setMessage(SocialConnectManager.buildErrorMessage(displayErrorCode, response.getErrorMessage(), getActivity()));
            dialog.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    private void onRegistrationSuccess(GSResponse accountInfoResponse, String email, String fname, String lname, String pwd, String avsId, String gigyaId) {
        // Save email credentials
        AppPreferences prefs = AppPreferences.getInstance(getActivity());

        CricketApp.getSocialManager();
        // The uid and signature timestamp come from the register response, and token and secret
        // from the social manager. They are saved alongside the email credentials and session.
        String siteUid = GigyaLoginManager.getUid(accountInfoResponse);
        String timeStamp = CricketApp.getSocialManager().getSignatureTimestamp(accountInfoResponse);
        prefs.setAvsGigyaSession(email, siteUid, timeStamp);
        String token2 = CricketApp.getSocialManager().getToken();
        String secret2 = CricketApp.getSocialManager().getSecret();
        prefs.setGigyaSession(token2, secret2);
        prefs.setAvsEmailCredentials(email, pwd);
        prefs.setEmailSession(email, fname, lname, null, true);
        // The display name is first and last name joined by a space. For example "Ann" and "Lee"
        // give "Ann Lee", and "Ann" alone gives "Ann " with its trailing space kept.
        StringBuffer sb = new StringBuffer("");
        if (!TextUtils.isEmpty(fname)) {
            sb.append(fname + " ");
        }
        if (!TextUtils.isEmpty(lname)) {
            sb.append(lname);
        }
        prefs.setProfileNames("", sb.toString());

        // Set the session on the social manager
        CricketApp.getSocialManager().setSession(token2, secret2);


        // Only when the server gave no avsID does the controller send one, and it then sends the
        // email fallback held in gigyaId.
        if (avsId == null) {
            AccountController.sendAvsId(gigyaId);
        }

        // Registration ends by replacing this screen with account settings.
        showFragment(new AccountSettingsFragment(), true);

    }


    /**
     * Sends a request to Gigya to register the account
     */
    private void registerAccount(String firstName, String lastName, String country, String postcode, String email, String password, String regToken, boolean termsPolicyAgreed) {
        // Builds the accounts.register call. Credentials and the token are top-level parameters,
        // name and location go in profile, and the terms flag goes in data. The response returns
        // to onGSResponse under "accounts.register".
        GSAPI api = CricketApp.getSocialManager().getApi();
        // Calling gigya
        GSObject params = new GSObject();
        params.put("regSource", "com.cricketnetwork");
        params.put("regToken", regToken);
        params.put("email", email);
        params.put("password", password);
        // Asks the server to complete registration in this same call, so the response can be
        // treated as a finished account.
        params.put("finalizeRegistration", true);

        GSObject profile = new GSObject();
        profile.put("firstName", firstName);
        profile.put("lastName", lastName);
        profile.put("country", country);
        // The postcode goes into the profile only for Australia, matching the only case where the
        // field is shown and validated.
        if (selectedCountry == AUSTRALIA_INDEX) {
            profile.put("zip", postcode);
        }
        params.put("profile", profile);



        GSObject data = new GSObject();
        data.put("terms", termsPolicyAgreed);
        params.put("data", data);

        // this is if we want to get the data values.
        params.put("include", "profile, data,  identities-all");

        // The same fragment handles the response. onGSResponse tells the two calls apart by method
        // name.
        api.sendRequest("accounts.register", params, true, this, null);
    }

    @Override
    public void onGSResponse(String methodName, GSResponse response, Object context) {
        // Dispatches by Gigya method name. Responses for other method names are only logged.
        OmLogger.debug(TAG, "Test: " + methodName + " " + response.getErrorCode());

        if (methodName.equals("accounts.initRegistration")) {
            String regToken = null;
            // The token is read only on success. A missing key is logged and leaves regToken null,
            // which onRegTokenReceived treats as failure.
            if (response.getErrorCode() == 0) {
                try {
                    regToken = response.getData().getString("regToken");
                } catch (GSKeyNotFoundException ex) {
                    OmLogger.verbose(TAG, ex.toString());
                }
            }
            onRegTokenReceived(regToken);
        } else if (methodName.equals("accounts.register")) {
            onRegisterResponse(response);
        }
    }

    private boolean isPasswordLengthValid(String password) {
        // Only an upper limit is checked here. The minimum length is enforced inside
        // isPasswordStrong.
        return password.length() <= 30;
    }

    private boolean isPasswordStrong(String password) {
        // A password is strong when, after trimming, it has at least 6 characters, contains no
        // space, and matches at least two of four classes: uppercase, lowercase, digit and any
        // other character. For example "abc123" meets lowercase and digit for 2 and passes, while
        // "abcdef" meets only one and fails.
        Pattern space = Pattern.compile(" ");
        Pattern uppercase = Pattern.compile("[A-Z]");
        Pattern lowercase = Pattern.compile("[a-z]");
        Pattern digit = Pattern.compile("\\d");
        Pattern special = Pattern.compile("[^a-zA-Z0-9 ]");
        int constraintsMet = 0;

        // Null or shorter input leaves the count at 0, so the final test returns false.
        if (password != null && password.trim().length() >= 6) {
            // Check spaces first, if we have any then it's an automatic fail
            Matcher spaceMatcher = space.matcher(password);
            if (spaceMatcher.find()) {
                return false;
            }
            // Check for upper case
            Matcher uppercaseMatcher = uppercase.matcher(password);
            if (uppercaseMatcher.find()) {
                constraintsMet++;
            }
            // Check for lower case
            Matcher lowercaseMatcher = lowercase.matcher(password);
            if (lowercaseMatcher.find()) {
                constraintsMet++;
            }
            // Check for digit
            Matcher digitMatcher = digit.matcher(password);
            if (digitMatcher.find()) {
                constraintsMet++;
            }
            // Check for special
            Matcher specialMatcher = special.matcher(password);
            if (specialMatcher.find()) {
                constraintsMet++;
            }
        }

        // More than one class must match, so two classes are the minimum.
        return constraintsMet > 1;
    }

    /**
     * WebView screen used by openUrl on large screens. It leaves setupTitle empty, so no title is
     * set from here.
     */
    @SuppressLint("ValidFragment")
    public static class LoggedInFragment extends WebViewFragment {
        @Override
        protected void setupTitle() {
        }
    }

    /**
     * On large screens the url is passed in the bundle under "url" to a LoggedInFragment, added on
     * top with a back-stack entry and no title. On other screens a separate activity is started
     * with the title and url. The allowExternalBrowser flag is not read.
     */
    private void openUrl(String title, String url, boolean allowExternalBrowser) {
        if (CommonUtils.isLargeScreen(getContext())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Fragment newFragment = Fragment.instantiate(getContext(), LoggedInFragment.class.getName());
            newFragment.setArguments(bundle);
            showFragment(newFragment, false);

        } else {
            BuyTicketsActivity.start(getActivity(), title, url, false);
        }
    }

    /**
     * Does nothing once the fragment is detached. Phones replace the main content container
     * without a back-stack entry. Large screens use the right-hand container, record back-stack
     * state and broadcast the settings intent so other screens can react.
     */
    private void showFragment(Fragment fragment, boolean replace) {
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            int containerId = com.cricketnetwork.R.id.content_container;
            if (CommonUtils.isLargeScreen(getContext())) {
                containerId = R.id.rhs_content_container;
                if (replace) {
                    popOrAddBackStack(R.id.rhs_content_container , fm , ft);
                } else {
                    ft.addToBackStack(fragment.getClass().getName());
                }

                // Sent only on large screens, before the transaction is committed.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("au.com.belnebex.ui.settingsBroadcast"));
            }

            ft.replace(containerId, fragment);
            // commitAllowingStateLoss lets the switch happen from asynchronous callbacks even
            // after state has been saved, at the risk of losing it on restore.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Uses the container id as text for the back-stack name. If an entry with that name exists,
     * everything down to and including it is popped immediately and this transaction gets no
     * entry. Otherwise the transaction is added under that name. So the first replace on a large
     * screen adds an entry, and the next one pops it.
     */
    private void popOrAddBackStack( int containerId , FragmentManager fm , FragmentTransaction ft ) {
        String sid = ""+containerId;
        //pops value off the stack if there or adds its state into the stack for later popping
        boolean popped = fm.popBackStackImmediate(sid, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if ( !popped )
            ft.addToBackStack(sid);
    }

 
    @Override
    public void onContextReady(Context context) {

    }

    @Override
    public void onLinkClicked(int linkId, String url) {

        // Picks the page from the link id given to the span in setupTermsText. The url argument is
        // not used, and each case opens its own fixed address and records an analytics screen.
        switch (linkId) {
            case TERMS_INDEX: {
                openUrl(getResources().getString(R.string.terms_and_conditions_title), "https://www.portal.example/acf/terms-conditions", false );
                AnalyticsTracker.newInstance().trackScreen("nap/connect/terms-conditions");
            }
            break;
            case PRIVACY_INDEX:
                openUrl(getResources().getString(R.string.privacy_policy_title), "http://www.members.example/privacy-policy?mode=wv", false);
                AnalyticsTracker.newInstance().trackScreen("nap/connect/privacy-policy");

                break;
            case COLLECTION_INDEX:
                openUrl(getResources().getString(R.string.collection_statement_title), "http://www.members.example/collection-statement?mode=wv", false);
                AnalyticsTracker.newInstance().trackScreen("nap/connect/collection-statement");
                break;
        }

    }

    private void setupTermsText() {
        // Each span holds the label to make clickable and its index constant, with this fragment
        // as listener. LinkMovementMethod is needed for taps on the spans to reach onLinkClicked.
        ClickableTextView.PlainLinkSpan privacyLink = new ClickableTextView.PlainLinkSpan("Privacy Policy", PRIVACY_INDEX, this);
        ClickableTextView.PlainLinkSpan collectionLink = new ClickableTextView.PlainLinkSpan("Collection Statement", COLLECTION_INDEX, this);
        ClickableTextView.PlainLinkSpan termsLink = new ClickableTextView.PlainLinkSpan("Terms & Conditions ", TERMS_INDEX, this);
        List<ClickableTextView.PlainLinkSpan> links = new ArrayList<>();
        links.add(privacyLink);
        links.add(collectionLink);
        links.add(termsLink);

        ClickableTextView termsText = viewFinder.child(R.id.txt_agree_tc).findView(ClickableTextView.class);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        // The theme colour is used only when isThemed is true, and forest green otherwise.
        int color = (isThemed) ? (CricketApp.getDataManager().getThemeColor()) : (getResources().getColor(R.color.forest_green));
        termsText.setPlainLinkText(getResources().getString(R.string.connect_agree_terms_new), links, color);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items left by earlier fragments before the superclass adds
        // its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        // loggedIn doesn't get used in this class
    }

    /**
     * With theming on, the secondary text colours replace the text colours of the sign-up button
     * and the login link. Otherwise nothing changes.
     */
    private void applyThemeColors() {
        if (isThemed) {
            ColorStateList colorStateList = CricketApp.getDataManager().getSecondaryTextColors();

            viewFinder.child(R.id.item_signup).findView(TextView.class).setTextColor(colorStateList);

            viewFinder.child(R.id.goto_login).findView(TextView.class).setTextColor(colorStateList);
        }
    }


    @Override
    public void onLoggedInRefresh() {

    }

    private void requestContactsPermission() {

        // Read before the request is made, so it holds whether a rationale was due before this
        // prompt. onPermissionResult uses it to choose whether to explain a denial.
        boolean previouslyDenied = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.GET_ACCOUNTS);
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            ((BaseActivity) getActivity()).setPermissionResultListener((requestCode, permissions, grantResults) -> {
                onPermissionResult(previouslyDenied, requestCode, permissions, grantResults);
            });
            // The result listener is set on the activity before the request, so the grant result
            // comes back to onPermissionResult. If the permission is already granted, Google+
            // connects at once.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.GET_ACCOUNTS},
                    103);
        }else{
            connectSocial(R.id.item_google_plus);
        }
    }

    private void onPermissionResult(boolean previouslyDenied, int requestCode, String permissions[], int[] grantResults) {
        // Results are counted up to the first denial. With the single GET_ACCOUNTS request, one
        // granted entry connects Google+. A denial, or an empty result when the request is
        // cancelled, shows the explanation dialog only if no rationale was due beforehand.
        if (grantResults.length > 0) {
            int count = 0;
            boolean allpermissionGranted = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    OmLogger.debug(TAG, "PERMISSION : " + permissions[count] + "     :" + grantResult);
                    count++;
                    allpermissionGranted = true;
                } else {
                    break;
                }
            }
            if (allpermissionGranted) {
                connectSocial(R.id.item_google_plus);
            } else {
                if (!previouslyDenied) {
                    showPermissionDialog();
                }
            }

        } else {
            if (!previouslyDenied) {
                showPermissionDialog();
            }
        }
    }

    /**
     * An explanation dialog with a single OK button that only dismisses it. Permission is not
     * requested again here.
     */
    private void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
        builder.setTitle(R.string.title_permission_contacts);
        builder.setMessage(CricketApp.getInstance().getResources().getString(R.string.alert_contact_permission));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Simple one-button message dialog that keeps its text across recreation. onStart and onStop
     * report to the ApplicationStateMonitor, and _nr_setTrace does nothing.
     */
    @Instrumented
    public static class MessageDialogFragment extends DialogFragment implements TraceFieldInterface {

        private String messageText;
        private int messageResId;

        @Override
        public void _nr_setTrace(Trace trace) {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
            // After recreation the field is empty, so the text is restored from the key written in
            // onSaveInstanceState.
            if (messageText == null && savedInstanceState != null) {
                messageText = savedInstanceState.getString("messageText");
            }
            // Without text, the dialog falls back to the string resource held in messageResId.
            if (messageText == null) {
                builder.setMessage(messageResId)
                        .setPositiveButton(R.string.connect_ok, null);

            } else {
                builder.setMessage(messageText)
                        .setPositiveButton(R.string.connect_ok, null);
            }

            return builder.create();
        }

        public void setMessage(String messageText) {
            this.messageText = messageText;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saved under the same key that onCreateDialog reads back.
            outState.putString("messageText", messageText);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Tells the application state monitor a started screen is visible. onStop sends the
            // matching stop call.
            ApplicationStateMonitor.getInstance().activityStarted();
        }

        @Override
        public void onStop() {
            super.onStop();
            ApplicationStateMonitor.getInstance().activityStopped();
        }

    }
}
