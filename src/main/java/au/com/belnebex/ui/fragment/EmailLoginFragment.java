/*
 * Signs a user in with email and password through the Gigya accounts API and offers a
 * password-reset dialog. A click on connect validates the fields and sends accounts.login with
 * this fragment as listener. onGSResponse then stores the account id and session through
 * completeLogin, which asks for socialize.getUserInfo and passes a successful reply back to the
 * social manager. Loading is switched on just before the login request and off on each early exit,
 * on a controller error and when the login reply arrives. The nested ResetPasswordDialog collects
 * an email and hands it to the static requestPasswordReset, whose outcome is shown in a plain
 * alert.
 */
package au.com.belnebex.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.com.belnebex.AccountController;
import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.social.GigyaLoginManager;
import au.com.belnebex.social.SocialConnectManager;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.ui.SocialConnectEmailSignUpActivity;
import au.com.belnebex.ui.BuyTicketsActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;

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

public class EmailLoginFragment extends ActionBarFragment implements View.OnClickListener, GSResponseListener {
	private static final String TAG = EmailLoginFragment.class.getSimpleName();
	/**
	 * Parsed from the "mode" argument when the view is built, and passed on unchanged when the
	 * user switches to account creation.
	 */
	private SocialConnectActivity.SocialConnectScreenMode screenMode;
	private View                       rootView;
	private EditText emailField;
	private EditText                   passwordField;

	/**
	 * Called by ResetPasswordDialog after it has dismissed itself, so the message is shown on the
	 * host activity's fragment manager with no tag.
	 */
	public static void showEmailError(FragmentActivity context) {
		SocialConnectEmailSignUpActivity.MessageDialogFragment errorDialog = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
		errorDialog.setMessageResId(R.string.connect_validation_email);
		errorDialog.show(context.getSupportFragmentManager(), null);
	}

	/**
	 * The OK button has no listener, so it only closes the alert.
	 */
	private static void showMessageDialog(int messageId, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
		builder.setMessage(messageId);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.create().show();
	}

	/**
	 * Static, so the reply lambda captures only the given context and not the fragment. When the
	 * API is null the request is dropped with just a log entry and no dialog. A thrown send error
	 * shows the reset error message.
	 */
	private static void requestPasswordReset(String email, Context context) {
		GSResponseListener         responder = (fn, apiResult, ctx) ->
				onPasswordResetResponse(context, fn, apiResult, ctx);
		GSAPI api = CricketApp.getSocialManager().getApi();
		if (api == null) {
			OmLogger.error(TAG, "GSAPI is null");
			return;
		}
		GSObject reqObject = new GSObject();
		reqObject.put("loginID", email);
		try {
			api.sendRequest("accounts.resetPassword", reqObject, true, responder, null);
		} catch (Exception e) {
			OmLogger.error(TAG, "GSAPI SEND REQUEST to Reset PWD is faiiled");
			showMessageDialog(R.string.resetpassword_error, context);
		}
	}

	private static void onPasswordResetResponse(Context context, String functionName, GSResponse apiResult,
												Object userContext) {
		int messageId;
		// Only error code 0 confirms the reset. Any other code shows the generic reset error, not
		// the server's message.
		if (apiResult.getErrorCode() == 0) {
			messageId = R.string.resetpassword_confirm;
		} else {
			messageId = R.string.resetpassword_error;
		}
		showMessageDialog(messageId, context);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.email_login_fragment, null);

		emailField = (EditText) rootView.findViewById(R.id.edit_email);
		passwordField = (EditText) rootView.findViewById(R.id.edit_password);
		passwordField.setTypeface(Typeface.DEFAULT);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());

		Bundle arguments = getArguments();
		// The argument must hold the exact name of a SocialConnectScreenMode constant.
		// Enum.valueOf throws on a null or unknown name, so the view cannot be built without it.
		screenMode = SocialConnectActivity.SocialConnectScreenMode.valueOf(arguments.getString("mode"));

		rootView.findViewById(R.id.btn_connect).setOnClickListener(this);
		rootView.findViewById(R.id.txt_reset).setOnClickListener(this);
		rootView.findViewById(R.id.btn_create_account).setOnClickListener(this);
        rootView.findViewById(R.id.txt_terms_conditions).setOnClickListener(this);
		rootView.findViewById(R.id.txt_faq).setOnClickListener(this);

		setupViews();
		return rootView;
	}

	@Override
	public void onContextReady(Context context) {
	}

	private void setupViews() {
	}

	@Override
	public void onControllerError(ControllerError error) {
		super.onControllerError(error);
		// Clears the loading state after the base class has handled the error, so the screen is
		// not left busy.
		setLoading(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_connect:
				attemptLogin();
				break;
			case R.id.txt_reset:
				showResetPasswordDialog();
				break;
			case R.id.btn_create_account:
				// The sign-up screen gets the same screen mode, and the host activity is finished
				// so Back does not return to this login.
				SocialConnectEmailSignUpActivity.start(getActivity(), screenMode);
				getActivity().finish();
				break;
            case R.id.txt_terms_conditions:
                BuyTicketsActivity.start(getActivity(), getResources().getString(R.string.terms_and_conditions_title), "http://www.sportsapp.example/terms-conditions?mode=wv", false);
                AnalyticsTracker.newInstance().trackScreen("nap/connect/terms-conditions");
                break;
			case R.id.txt_faq:
				BuyTicketsActivity.start(getActivity(), getString(R.string.title_faq), "https://support.sportsapp.example/hc/en-us", false);
				break;
			default:
		}
	}

	private void attemptLogin() {
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();

		if (!CommonUtils.isValidEmail(email)) {
			SocialConnectEmailSignUpActivity.MessageDialogFragment errorDialog = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
			errorDialog.setMessageResId(R.string.connect_validation_email);
			errorDialog.show(getActivity().getSupportFragmentManager(), null);
			return;

		}
		// Length is checked on the raw text: 5 characters is rejected, 6 and 30 pass, and 31 is
		// rejected.
		if (password.length() < 6 || password.length() > 30) {
			SocialConnectEmailSignUpActivity.MessageDialogFragment errorDialog = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
			errorDialog.setMessageResId(R.string.connect_validation_password);
			errorDialog.show(getActivity().getSupportFragmentManager(), null);
			return;

		}

		// Validation failures above return before loading is switched on. Every exit after this
		// point must switch it off again.
		setLoading(true);
		// success case
		GSAPI api = CricketApp.getSocialManager().getApi();
		if (api == null) {
			OmLogger.error(TAG, "GSAPI is null");
			setLoading(false);
			return;
		}
		GSObject reqObject = new GSObject();
		reqObject.put("loginID", email);
		reqObject.put("password", password);
		// Asks for profile and data in the reply, so onGSResponse can read data.avsID and
		// completeLogin can read the names.
		reqObject.put("include", "profile, data,  identities-all");

		try {
			api.sendRequest("accounts.login", reqObject, true, this, null);

		} catch (Exception e) {
			OmLogger.error(TAG,e.toString());
			setLoading(false);
			SocialConnectEmailSignUpActivity.MessageDialogFragment errorDialog = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
			errorDialog.setMessage(e.toString());
			errorDialog.show(getActivity().getSupportFragmentManager(), null);
		}
	}

	private void showResetPasswordDialog() {
		ResetPasswordDialog dialog = ResetPasswordDialog.newInstance(emailField.getText().toString());
		dialog.setContext(getActivity());
		dialog.show(getActivity().getSupportFragmentManager(), "resetPasswordDialog");
	}

	@Override
	public void onGSResponse(String method, GSResponse response, Object context) {
		// The social manager receives every login reply, including failed ones, before the error
		// code is checked.
		CricketApp.getSocialManager().onLogin(response);
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();
		GSObject userData = response.getObject("data", null);
		// apiAvsId stays null when the reply has no data object or no avsID. avsId then falls back
		// to the typed email, so completeLogin can tell whether the id still has to be sent.
		String apiAvsId = userData != null ? userData.getString("avsID", null) : null;
		String avsId = apiAvsId;
		if (avsId == null) {
			avsId = email;
		}
		// Both error code 0 and 409001 are taken as a successful login. Any other code logs the
		// social session out and shows a message built from the code and the server text.
		if ((response.getErrorCode() == 0) || (response.getErrorCode() == 409001)) {
			AppPreferences.getInstance(CricketApp.getInstance()).setGigyaAvsId(avsId);
			CricketApp.getAppState().setLoggedIn(true);
			setLoading(false);
			// save credentials
			completeLogin(response, email, password, apiAvsId, avsId);
		} else {
			setLoading(false);
			CricketApp.getSocialManager().logout();
			SocialConnectEmailSignUpActivity.MessageDialogFragment errorDialog = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
			errorDialog.setMessage(SocialConnectManager.buildErrorMessage(response.getErrorCode(), response.getErrorMessage(), getActivity()));
			errorDialog.show(getActivity().getSupportFragmentManager(), null);
		}
	}

	/**
	 * This is the final call at completing the login with Gigya.
	 *
	 * @param response result from Gigya
	 * @param email    the email combination from login entry
	 * @param password the password from the entry
	 */
	private void completeLogin(GSResponse response, String email, String password,
							   String apiAvsID, String actualAvsId) {
		AppPreferences preferences = AppPreferences.getInstance(getActivity());
		CricketApp.getSocialManager();
		// Keeps the email together with the user id and signature timestamp read from the login
		// reply.
		preferences.setAvsGigyaSession(
				email,
				GigyaLoginManager.getUid(response),
				CricketApp.getSocialManager().getSignatureTimestamp(response));
		String token2 = CricketApp.getSocialManager().getToken();
		String secret2 = CricketApp.getSocialManager().getSecret();
		// The same token and secret are written to preferences and to the live social manager, so
		// both hold the same session.
		preferences.setGigyaSession(token2, secret2);
		CricketApp.getSocialManager().setSession(token2, secret2);

		String firstName = GigyaLoginManager.getFirstName(null, response);
		String lastName = GigyaLoginManager.getLastName(null, response);
		// Example: first "Jo" and last "Lee" give "Jo Lee". Only "Jo" gives "Jo " with a trailing
		// space. Only "Lee" gives "Lee". Neither gives an empty string.
		StringBuffer fullName = new StringBuffer("");
		if (!TextUtils.isEmpty(firstName)) {
			fullName.append(firstName + " ");
		}
		if (!TextUtils.isEmpty(lastName)) {
			fullName.append(lastName);
		}
		preferences.setProfileNames("", fullName.toString());
		preferences.setEmailSession(email, firstName, lastName, null, true);
		preferences.setAvsEmailCredentials(email, password);

		// Example: the reply has no avsID, so actualAvsId is the email and it is sent through
		// AccountController. When the reply carries an id, nothing is sent.
		if (apiAvsID == null) {
			AccountController.sendAvsId(actualAvsId);
		}

		requestUserInfo();
	}

	private void requestUserInfo() {
		if (CricketApp.getSocialManager().getApi() == null) {
			OmLogger.error(TAG, "GSAPI is null");
			finishLoading();
			return;
		}

		// Runs after completeLogin has stored the session. Both the null-API path and a send
		// failure end in finishLoading, as the reply does.
		GSResponseListener responder = (fn, apiResult, ctx) -> onUserInfoResponse(fn, apiResult, ctx);

		try {
			GSAPI api = CricketApp.getSocialManager().getApi();
			GSObject reqObject = new GSObject();
			reqObject.put("include", "profile, data,  identities-all");
			api.sendRequest("socialize.getUserInfo", reqObject, true, responder, null);
		} catch (Exception e) {
			OmLogger.error(TAG, "GSAPI SEND REQUEST to Reset PWD is faiiled");
			finishLoading();
		}

	}

	private void onUserInfoResponse(String functionName, GSResponse apiResult, Object userContext) {
		// A failed user-info reply is ignored, so the login already stored stands.
		if (apiResult.getErrorCode() == 0) {
			CricketApp.getSocialManager().onLogin(apiResult);
		}
		finishLoading();
	}

	private void finishLoading() {
	}

	/**
	 * Reset prompt whose email field is prefilled from the "email" argument. OK with a valid email
	 * starts the reset, and Cancel only closes the dialog.
	 */
	@Instrumented
	public static class ResetPasswordDialog extends DialogFragment implements DialogInterface.OnClickListener, TraceFieldInterface {

		private Context context;
		private ViewBuilder viewFinder;

		/**
		 * Receives the trace object through _nr_setTrace, as TraceFieldInterface requires.
		 */
		public Trace _nr_trace;

		public static ResetPasswordDialog newInstance(String email) {
			ResetPasswordDialog resetPasswordDialog = new ResetPasswordDialog();
			Bundle args = new Bundle();
			args.putString("email", email);
			resetPasswordDialog.setArguments(args);
			return resetPasswordDialog;
		}

		// New Relic trace hook
		@Override
		public void _nr_setTrace(Trace trace) {
			this._nr_trace = trace;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
			builder.setTitle(R.string.resetpassword_title);
			builder.setView(buildContentView());
			builder.setPositiveButton(android.R.string.ok, this);
			builder.setNegativeButton(android.R.string.cancel, this);
			return builder.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int id) {
			if (id == DialogInterface.BUTTON_POSITIVE) {
				String email = viewFinder.child(R.id.edit_email).findView(TextView.class).getText().toString();
				if (CommonUtils.isValidEmail(email)) {
					// The context from setContext is kept only in a field, not in the arguments,
					// so it can be null here. In that case the dialog's current activity is used
					// instead.
					requestPasswordReset(email, context != null ? context : getActivity());
				} else {
					// The dialog is dismissed before the error is shown. The activity check guards
					// against a dialog no longer attached to one.
					dismiss();
					if (getActivity() != null) {
						showEmailError(getActivity());
					}
				}
			}
		}

		public void setContext(Context context) {
			this.context = context;
		}

		private View buildContentView() {
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_resetpassword, null);
			// viewFinder is created here during onCreateDialog, and onClick reads the edited email
			// through it later.
			viewFinder = new ViewBuilder(contentView);
			String email = getArguments().getString("email");
			// An empty or missing email leaves the field as the layout defines it.
			if (!TextUtils.isEmpty(email)) {
				viewFinder.child(R.id.edit_email).text(email);
			}
			return contentView;
		}


		@Override
		public void onStart() {
			super.onStart();
			// Reports start and stop to the New Relic state monitor, as an activity would, so the
			// time the dialog is visible is tracked.
			ApplicationStateMonitor.getInstance().activityStarted();
		}

		@Override
		public void onStop() {
			super.onStop();
			ApplicationStateMonitor.getInstance().activityStopped();
		}
	}
}
