/*
 * Runs social sign-in and account linking. Each connect method asks the social manager held by
 * CricketApp to log in with a provider. Its callback branches on the response error code, on
 * whether the login already has a site UID and on whether the account is AVS-linked. Each branch
 * chains asynchronous GSAPI requests (accounts.getAccountInfo, accounts.setAccountInfo,
 * accounts.finalizeRegistration) whose listeners carry the flow into complete methods that store
 * sessions and profile names in AppPreferences, update the SocialConnectView and report an AVS id
 * when none was saved. regToken, lastResponse, the pending-link flags and the names from
 * onActivityResult live on the instance, so every step must run on the same object, and a view
 * must be attached before any path reaches it.
 */
package au.com.belnebex.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import au.com.belnebex.AccountController;
import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.SocialConnectActivity.SocialConnectScreenMode;
import au.com.belnebex.ui.SocialConnectEmailLoginActivity;
import au.com.belnebex.ui.SocialConnectEmailSignUpActivity;
import au.com.belnebex.ui.SocialConnectLinkEmailActivity;
import au.com.belnebex.ui.fragment.EmailLoginFragment;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.bralevik.common.util.OmLogger;

import java.lang.ref.WeakReference;

public class SocialConnectManager {

	/**
	 * Log tag passed to OmLogger when errors are caught.
	 */
	private static final String TAG = "c";
	
	/**
	 * Posts the delayed error dialog in showErrorDialog; attachView replaces it and getHandler
	 * hands it out.
	 */
	private Handler handler;
	/**
	 * Strong reference used for progress, preferences, fragment transactions and launching
	 * screens; the dialog-showing code checks activityRef instead.
	 */
	private BaseActivity activity;
	/**
	 * Static, so getInstance can compare the cached instance's activity with the caller, and so
	 * dialogs shown by any instance target the activity from the most recent constructor call.
	 */
	private static WeakReference<BaseActivity> activityRef;
	private static SocialConnectManager instance;
	/**
	 * Set from a login response with error 206001. When it is null, saveAccountInfo goes straight
	 * to loadAccountInfoForLogin and finalizeRegistration returns without sending anything.
	 */
	private String regToken = null;
	/**
	 * Stored by successful Facebook and Google+ logins that have no site UID, and by
	 * onLinkEmailAccountInfo. resumePendingLinks reads it to fill the confirm dialogs.
	 */
	private GSResponse lastResponse;
	/**
	 * Read and cleared by resumePendingLinks, so each confirm dialog appears once per flag;
	 * onLinkEmailAccountInfo clears both.
	 */
	private boolean pendingFacebookLink;
	private boolean pendingGooglePlusLink;
	/**
	 * Null when the instance comes from getInstance, until attachView sets it; the complete, sync
	 * and prompt methods call it directly.
	 */
	private SocialConnectView view;
	/**
	 * openEmailLogin passes it to the email login screen and calls name() on it on larger screens,
	 * so it must be set before that call.
	 */
	private SocialConnectScreenMode screenMode;
	/**
	 * Filled from the result extras in onActivityResult. saveAccountInfo uses both fields if
	 * either is non-empty. updateProfileFromSocial and completeSocialLoginWithSite let them
	 * override provider names only when both are non-empty.
	 */
	private String firstName = "";
	private String lastName = "";

	/**
	 * Every construction replaces the static activityRef, so dialogs from an older instance are
	 * then checked against this activity.
	 */
	public SocialConnectManager(BaseActivity activity, SocialConnectView view, SocialConnectScreenMode screenMode) {
		this.activity = activity;
		this.view = view;
		this.screenMode = screenMode;
		activityRef = new WeakReference<BaseActivity>(activity);
		handler = new Handler();
	}

	/**
	 * Reuses the cached instance only while its weak reference points at this same activity
	 * object. Otherwise it builds a new instance with no view or screen mode and restores the
	 * social session, so callers must call attachView next.
	 */
	public static SocialConnectManager getInstance(BaseActivity activity) {
		if (instance == null || activityRef == null || activityRef.get() != activity) {
			instance = new SocialConnectManager(activity, null, null);
			instance.bindCricketSession();
		}
		return instance;
	}

	/**
	 * Maps known error codes to localized strings; 403043 and 400003 both give
	 * err_identifier_exists. Any other positive code gives "code | message": for example, error 12
	 * with message "Failed" yields "12 | Failed". A code of zero or below yields the bare message.
	 */
	public static String buildErrorMessage(int error, String message, Context context) {
		StringBuilder sb = new StringBuilder();
		if (error == 403043) {
			sb.append(context.getResources().getString(R.string.err_identifier_exists));
		} else if (error == 403042 || error == 403047) {
			sb.append(context.getResources().getString(R.string.err_identifier_invalid));
		} else if (error == 400009) {
			sb.append(context.getResources().getString(R.string.err_identifier_validation));
		} else if (error == 400003) {
			sb.append(context.getResources().getString(R.string.err_identifier_exists));
		} else if (error == 200001) {
			sb.append(context.getResources().getString(R.string.err_user_canceled));
		} else if (error == 500023) {
			sb.append(context.getResources().getString(R.string.err_no_google_account));
		} else {
			if (error > 0) {
				sb.append(error);
				sb.append(" | ");
			}
			sb.append(message);
		}
		return sb.toString();
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
	 * thread that has one, normally the main thread.
	 */
	public void attachView(final SocialConnectView view, SocialConnectScreenMode screenMode) {
		this.view = view;
		this.screenMode = screenMode;
		handler = new Handler();
	}

	/**
	 * Initializes the social layer for this activity and restores any saved session, so that
	 * isSiteUid and the connection checks reflect the stored login.
	 */
	public void bindCricketSession() {
		CricketApp.initSocial(activity);
		CricketApp.getSocialManager().restoreSession(activity);
	}

	/**
	 * Shows progress before the asynchronous connect; the branch taken in handleFacebookLogin
	 * decides when to hide it.
	 */
	public void connectFacebook() {

		activity.showProgress(true);
		CricketApp.getSocialManager().connect(
				"facebook",
				(provider, response, context)
				-> handleFacebookLogin(provider, response, context));
	}

	/**
	 * onLogin runs first, so that isSiteUid and the connection flags reflect this response before
	 * the branches read them.
	 */
	private void handleFacebookLogin(String provider, GSResponse response, Object context) {
		CricketApp.getSocialManager().onLogin(response);
		// Success splits three ways. With no site UID, account info is fetched to look for an AVS
		// id. With a site UID but no AVS link, the accounts are merged. When both are present,
		// only the Facebook name and session are refreshed.
		if (response.getErrorCode() == 0) {
			if (!CricketApp.getSocialManager().isSiteUid()) {
				// Kept so that resumePendingLinks can later build the Facebook confirm dialog from
				// this response.
				lastResponse = response;
				String nickName = GigyaLoginManager.getNickname(
						"facebook", response);
				// Falls back to the full name when the provider gives no nickname.
				if (TextUtils.isEmpty(nickName)) {
					nickName = GigyaLoginManager.getFullName(
							"facebook", response);
				}
				String firstName = GigyaLoginManager.getFirstName("facebook", response);
				String lastName = GigyaLoginManager.getLastName("facebook", response);
				String email = GigyaLoginManager.getEmail("facebook", response);
				loadAccountInfoAfterLogin(nickName, false, true, email, firstName, lastName);
			} else if (!CricketApp.getAppState().isAvsLinked()) {
				loadAccountInfoForMerge(response, "facebook");
			} else {
				syncFacebookAccount();
            }
		} else if (response.getErrorCode() == 206001) {
			requestAccountInfoForRegistration("facebook",
					response);
		} else {
			// Progress is hidden first, because the error dialog is posted with a delay.
			activity.showProgress(false);
			showErrorDialog(response.getErrorCode(), response.getErrorMessage());
		}
	}

	public void connectTwitter() {

		activity.showProgress(true);
		CricketApp.getSocialManager().connect(
				"twitter",
				(provider, response, context)
				-> handleTwitterLogin(provider, response, context));

	}

	/**
	 * Unlike the Facebook path, this neither stores lastResponse nor reads an email; it passes an
	 * empty string as the email.
	 */
	private void handleTwitterLogin(String provider, GSResponse response, Object context) {
		CricketApp.getSocialManager().onLogin(response);
		if (response.getErrorCode() == 0) {
			if (!CricketApp.getSocialManager().isSiteUid()) {
				String nickName = GigyaLoginManager.getNickname(
						"twitter", response);
				if (TextUtils.isEmpty(nickName)) {
					nickName = GigyaLoginManager.getFullName(
							"twitter", response);
				}
				String firstName = GigyaLoginManager.getFirstName("twitter", response);
				String lastName = GigyaLoginManager.getLastName("twitter", response);
				loadAccountInfoAfterLogin(nickName, true, false, "", firstName, lastName);
			} else {
				if (!CricketApp.getAppState().isAvsLinked()) {
					loadAccountInfoForMerge(response, "twitter");
				} else {
					syncTwitterAccount();
				}
			}
		} else if (response.getErrorCode() == 206001) {
			requestAccountInfoForRegistration("twitter",
					response);
		} else {
			// On failure, the social session is logged out only when no site UID is present, which
			// leaves an existing site login intact.
			if (!CricketApp.getSocialManager().isSiteUid()) {
				CricketApp.getSocialManager().logout();
			}
			activity.showProgress(false);
			showErrorDialog(response.getErrorCode(), response.getErrorMessage());
		}
	}

	/**
	 * Same flow as the other providers, routed through handleGooglePlusLogin.
	 */
	public void connectGooglePlus() {
		activity.showProgress(true);
		CricketApp.getSocialManager().connect(
				"googleplus",
				(provider, response, context)
				-> {
					handleGooglePlusLogin(provider, response, context);
				});
	}

	/**
	 * On failure, it logs out unconditionally; progress is then hidden by the runnable in
	 * showErrorDialog once the dialog is shown.
	 */
	private void handleGooglePlusLogin(String provider, GSResponse response, Object context) {

		CricketApp.getSocialManager().onLogin(response);
		if (response.getErrorCode() == 0) {

			if (!CricketApp.getSocialManager().isSiteUid()) {
				lastResponse = response;
				String nickName = GigyaLoginManager.getNickname(
						"googleplus", response);
				if (TextUtils.isEmpty(nickName)) {
					nickName = GigyaLoginManager.getFullName(
							"googleplus", response);
				}
				String firstName = GigyaLoginManager.getFirstName("googleplus", response);
				String lastName = GigyaLoginManager.getLastName("googleplus", response);
				String email = GigyaLoginManager.getEmail("googleplus", response);
				loadAccountInfoAfterLogin(nickName, false, false, email, firstName, lastName);
			} else if (!CricketApp.getAppState().isAvsLinked()) {
				loadAccountInfoForMerge(response, "googleplus");
			} else {
				syncGooglePlusAccount();
            }
		} else if (response.getErrorCode() == 206001) {
			requestAccountInfoForRegistration("googleplus",
					response);
		} else {
			CricketApp.getSocialManager().logout();
			showErrorDialog(response.getErrorCode(), response.getErrorMessage());
		}
	}

	/**
	 * Small screens open a separate email login activity. Medium and larger screens replace the
	 * right-hand container with EmailLoginFragment and pass the screen mode name under "mode".
	 */
	public void openEmailLogin() {
		if (!CommonUtils.isAtLeastMediumScreen(activity)) {
			SocialConnectEmailLoginActivity.start(activity, screenMode);
		} else {
			if (activity != null) {
				FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
				Bundle args = new Bundle();
				args.putString("mode", screenMode.name());
				transaction.replace(R.id.rhs_content_container, Fragment.instantiate(activity, EmailLoginFragment.class.getName(),
						args));
				// commitAllowingStateLoss lets the swap go through even after the activity has
				// saved its state, at the cost of losing it if that state is restored.
				transaction.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Both flags can fire in one call, and both dialogs are built from the same lastResponse.
	 */
	public void resumePendingLinks() {
		if (pendingFacebookLink) {
			pendingFacebookLink = false;
			showFacebookConfirmDialog(lastResponse);
		}
		if (pendingGooglePlusLink) {
			pendingGooglePlusLink = false;
			showGooglePlusConfirmDialog(lastResponse);
		}
	}

	/**
	 * Pulls the registration token out of the failed login response, then fetches the account info
	 * with that token. The listener carries the provider name on to onLinkEmailAccountInfo.
	 */
	private void requestAccountInfoForRegistration(final String provider,
												   final GSResponse response) {
		final GSResponseListener gsResponseListener = (String method, GSResponse response1, Object context) -> {
            onLinkEmailAccountInfo(provider, method, response1, context);
        };
		regToken = null;

		// If neither token key is present this stays null, which later makes saveAccountInfo skip
		// setAccountInfo.
		regToken = extractRegToken(response);

		GSAPI api = CricketApp.getSocialManager().getApi();

		GSObject registrationParams = new GSObject();
		registrationParams.put("regToken", regToken);
		registrationParams.put("include", "profile, data,  identities-all");

		api.sendRequest("accounts.getAccountInfo", registrationParams, true,
				gsResponseListener, null);

	}

	/**
	 * Only a success response is acted on. With no site UID, the link-email screen opens prefilled
	 * from the profile; the provider flags come from case-insensitive name matches, so googleplus
	 * sends both as false. With a site UID, the account info is saved under the stored email
	 * profile's user name.
	 */
	private void onLinkEmailAccountInfo(String provider,
			String method, GSResponse response,
			Object context) {
		if (response.getErrorCode() == 0) {
			lastResponse = response;
			CricketApp.getSocialManager().onLogin(response);
			if (!CricketApp.getSocialManager().isSiteUid()) {
				String nickName = GigyaLoginManager.getNickname(provider, response);
				if (TextUtils.isEmpty(nickName)) {
					nickName = GigyaLoginManager.getFullName(provider, response);
				}
				String firstName = GigyaLoginManager.getFirstName(provider, response);
				String lastName = GigyaLoginManager.getLastName(provider, response);
				String email = GigyaLoginManager.getEmail(provider, response);
				// Provider flags come from case-insensitive matches on the provider name;
				// googleplus gives false for both.
				SocialConnectLinkEmailActivity.startWithProfile(activity, nickName, provider.equalsIgnoreCase("twitter"),
						provider.equalsIgnoreCase("facebook"), email, firstName, lastName);

				pendingFacebookLink = false;
				pendingGooglePlusLink = false;
			} else {
				saveAccountInfo(AppPreferences.getInstance(activity).getEmailProfile().userName,
						provider.equalsIgnoreCase("twitter"),
						provider.equalsIgnoreCase("facebook"));
            }
		}
	}

    /**
     * With a regToken, it completes registration through accounts.setAccountInfo, sending
     * terms=true, the email and names. onSetAccountInfoResult then finalizes the registration and
     * retries the login. Without a token, it goes straight to loadAccountInfoForLogin.
     */
    public void saveAccountInfo(final String email, final boolean isTwitter,
								final boolean isFacebook) {
		if (regToken == null) {
			loadAccountInfoForLogin(email, isTwitter, isFacebook);
			return;
		}
		final GSResponseListener gsResponseListener = (String method, GSResponse response, Object context) -> {
            onSetAccountInfoResult(email, isTwitter, isFacebook, method, response, context);
        };

		activity.showProgress(true);
		GSAPI api = CricketApp.getSocialManager().getApi();
		GSObject registrationParams = new GSObject();
		registrationParams.put("regToken", regToken);
		GSObject dataObject = new GSObject();
		dataObject.put("terms", true);
		registrationParams.put("data", dataObject);
		GSObject profileObject = new GSObject();
		profileObject.put("email", email);
		String fname = "";
		String lname = "";
		// When both name fields are empty, names come from the last response profile and an empty
		// name becomes "_". For example, first name "Ann" with no last name sends "Ann" and "_".
		// If reading the profile throws, both stay "". If either field is set, both fields are
		// sent as they are, so one may be empty.
		if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
			GSObject account = null;
			try {
				account = CricketApp.getSocialManager().getLastResponse().getData().getObject("profile");
				fname = account.getString("firstName", null);
				fname = TextUtils.isEmpty(fname) ? "_" : fname;
				lname = account.getString("lastName", null);
				lname = TextUtils.isEmpty(lname) ? "_" : lname;
			} catch (Exception e) {
				OmLogger.verbose(TAG, e.toString());
			}
		} else {
			fname = firstName;
			lname = lastName;
		}
		profileObject.put("firstName", fname);
		profileObject.put("lastName", lname);

		registrationParams.put("profile", profileObject);

		api.sendRequest("accounts.setAccountInfo", registrationParams, true,
				gsResponseListener, null);
	}

	/**
	 * The AVS id is the avsID stored in the account data, or else the email passed in. When no
	 * avsID was stored, savedAvsId stays null, which makes completeLogin report the email as the
	 * new id.
	 */
	private void onAccountInfoLoaded(
			final String email, final boolean isTwitter,
			final boolean isFacebook, GSResponse providerResponse,
			String method, GSResponse response, Object context) {
		if (response.getErrorCode() == 0) {
			GSObject data = response.getObject("data", null);
			String savedAvsId = data != null ? data.getString("avsID", null) : null;
			String avsId = savedAvsId == null ? email : savedAvsId;
			AppPreferences.getInstance(CricketApp.getInstance())
					.setGigyaAvsId(avsId);
			activity.showProgress(false);
			CricketApp.getAppState().setAvsLinked(true);
			completeLogin(email, isTwitter, isFacebook, providerResponse, savedAvsId, avsId);
		} else {
			activity.showProgress(false);
		}
	}

	/**
	 * The provider is chosen by the flags in order: Twitter first, then Facebook, and Google+ when
	 * neither is set. Each branch records the login, saves the provider session, shows the link
	 * prompt and sets profile names; then the shared tail marks the site UID and stores the
	 * sessions.
	 */
	private void completeLogin(final String email, final boolean isTwitter, final boolean isFacebook, GSResponse providerResponse, String savedAvsId, String avsId) {

		if (isTwitter) {
			recordLogin(providerResponse, "twitter", null, null);
			saveTwitterAccount(providerResponse);
			showAccountLinkPrompt("twitter", true);
			updateProfileFromSocial("twitter", providerResponse);
		} else if (isFacebook) {
			recordLogin(providerResponse, "facebook", null, null);
			saveFacebookAccount(providerResponse);
			showAccountLinkPrompt("facebook", true);
			updateProfileFromSocial("facebook", providerResponse);
		} else {
			recordLogin(providerResponse, "googleplus", null, null);
			saveGooglePlusAccount(providerResponse);
			showAccountLinkPrompt("googleplus", true);
			updateProfileFromSocial("googleplus", providerResponse);
		}

		view.showUserName(email);
		CricketApp.getSocialManager().markSiteUid();
		AppPreferences preferences = AppPreferences.getInstance(activity);
		preferences.setAvsGigyaSession(email, GigyaLoginManager.getUid(providerResponse), CricketApp.getSocialManager().getSignatureTimestamp(providerResponse));

		final String session = CricketApp.getSocialManager().getToken();
		final String secret = CricketApp.getSocialManager().getSecret();

		// No session yet: finalize the registration first
		if (TextUtils.isEmpty(session)) {
			// finalizeRegistration only sends the request. Its result listener stores the new
			// session when the response arrives, separately from the setSession call below, which
			// runs straight away.
			finalizeRegistration(null);
		}

		CricketApp.getSocialManager().setSession(session, secret);
		preferences.setGigyaSession(session, secret);
		// The id is reported only when the account had none stored, so an existing avsID is not
		// sent again.
		if (savedAvsId == null) {
			AccountController.sendAvsId(avsId);
		}
	}

    /**
     * The nickname always comes from the provider. The fields override the provider's first and
     * last names only when both are set. The display name is "first last": for example, "Ann" with
     * an empty last name gives "Ann " with a trailing space.
     */
    private void updateProfileFromSocial(String provider, GSResponse providerResponse) {
        String nickName = GigyaLoginManager.getNickname(provider, providerResponse);
        String fname = GigyaLoginManager.getFirstName(provider, providerResponse);
        String lname = GigyaLoginManager.getLastName(provider, providerResponse);
        // Overwrite if we have them
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            fname = firstName;
            lname = lastName;
        }
        StringBuffer sb = new StringBuffer("");
        if (!TextUtils.isEmpty(fname)) {
            sb.append(fname + " ");
        }
        if (!TextUtils.isEmpty(lname)) {
            sb.append(lname);
        }
        AppPreferences.getInstance(activity).setProfileNames(nickName, sb.toString());
    }

	/**
	 * On success, registration is finalized and its listener then retries the login. On error, a
	 * message dialog is shown only while the weakly held activity is alive and not finishing.
	 */
	private void onSetAccountInfoResult(final String email, final boolean isTwitter,
			final boolean isFacebook, String method, GSResponse response,
			Object context) {
		activity.showProgress(false);
		if (response.getErrorCode() == 0) {
			// Set up the Gigya session by finalizing the registration
			finalizeRegistration(() -> retryLogin(email, isTwitter, isFacebook));
		} else {
            SocialConnectEmailSignUpActivity.MessageDialogFragment dialog = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
            BaseActivity act = activityRef.get();
            if (act != null && !act.isFinishing()) {
                dialog.setMessage(buildErrorMessage(response.getErrorCode(),
                        response.getErrorMessage(), act));
                dialog.show(act.getSupportFragmentManager(), null);
            }
		}
	}

	/**
	 * Runs after finalizeRegistration, so the account info lookup sees the session that the
	 * finalize step stored.
	 */
	private void retryLogin(final String email, final boolean isTwitter,
			final boolean isFacebook) {
		loadAccountInfoForLogin(email, isTwitter, isFacebook);
	}

	/**
	 * With no regToken, it returns without sending a request and without calling the listener, so
	 * any follow-up such as retryLogin does not run.
	 */
	private void finalizeRegistration(final SessionInfoListener listener) {
		if (regToken == null) {
			return;
		}
		final GSResponseListener gsResponseListener = (String method, GSResponse response, Object context) -> {
            onFinalizeRegistrationResult(listener, method, response, context);
        };


		activity.showProgress(true);
		GSAPI api = CricketApp.getSocialManager().getApi();
		GSObject emailInfoParams = new GSObject();
		emailInfoParams.put("regToken", regToken);
		api.sendRequest("accounts.finalizeRegistration", emailInfoParams, true,
				gsResponseListener, null);
	}

	/**
	 * On success, it stores the session token and secret from sessionInfo in preferences and in
	 * the social manager; a missing key is only printed. The listener runs whether the call
	 * succeeded or failed.
	 */
	private void onFinalizeRegistrationResult(SessionInfoListener listener,
											  String method, GSResponse response, Object context) {
		activity.showProgress(false);
		if (response.getErrorCode() == 0) {
			final AppPreferences preferences = AppPreferences.getInstance(activity);
			GSObject sessionData = response.getObject("sessionInfo", null);
			try {
				String sessionToken = sessionData.getString("sessionToken");
				String sessionSecret = sessionData.getString("sessionSecret");
				preferences.setGigyaSession(sessionToken, sessionSecret);
				CricketApp.getSocialManager().setSession(sessionToken, sessionSecret);
			} catch (GSKeyNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (listener != null) {
			listener.onSessionInfoCompleted();
		}
	}

	/**
	 * An already AVS-linked account just ends the connect flow without a prompt. Otherwise, the
	 * social manager's last response is captured now and, once the lookup returns, becomes the
	 * provider response used by completeLogin.
	 */
	public void loadAccountInfoForLogin(final String email,
			final boolean isTwitter, final boolean isFacebook) {

		GSResponse response = CricketApp.getSocialManager().getLastResponse();
		if (CricketApp.getAppState().isAvsLinked()) {
			showAccountLinkPrompt(null, false);
			return;
		}


		final GSResponseListener gsResponseListener = (String method, GSResponse response1, Object context) -> {
            onAccountInfoLoaded(email, isTwitter, isFacebook, response, method, response1, context);
        };

		GSAPI api = CricketApp.getSocialManager().getApi();
		GSObject emailInfoParams = new GSObject();
		emailInfoParams.put("includes",
				"profile, data,  identities-all");


		api.sendRequest("accounts.getAccountInfo", emailInfoParams, true,
				gsResponseListener, null);

		// Progress is shown after the request is queued; onAccountInfoLoaded hides it on both
		// outcomes.
		activity.showProgress(true);
	}
	/**
	 * A non-empty avsID links the account and completes the site login. An empty avsID or a failed
	 * lookup opens the link-email screen so the user can supply an email.
	 */
	private void onLoginAccountInfoLoaded(
			final String nickName, final boolean isTwitter,
			final boolean isFacebook, final String email,
			String firstName, String lastName, String method, GSResponse response,
			Object context) {
		activity.showProgress(false);
		// We need to get the avsid
		if (response.getErrorCode() == 0) {
			GSObject data = response.getObject("data", null);
			String avsId = data != null ? data.getString("avsID", null) : null;
			GigyaLoginManager.getUid(response);
			CricketApp.getSocialManager().getSignatureTimestamp(response);
			if (!TextUtils.isEmpty(avsId)) {
				activity.showProgress(true);
				AppPreferences.getInstance(CricketApp.getInstance()).setGigyaAvsId(avsId);
				activity.showProgress(false);
				CricketApp.getAppState().setAvsLinked(true);
				completeSocialLoginWithSite(response, avsId);
			} else {
				SocialConnectLinkEmailActivity.startWithProfile(activity, nickName, isTwitter, isFacebook, email, firstName, lastName);
			}
		} else {
			SocialConnectLinkEmailActivity.startWithProfile(activity, nickName, isTwitter, isFacebook, email, firstName, lastName);
		}
	}

	/**
	 * Initializes the social layer again if it or its API is missing, restores the session, then
	 * fetches account info. The listener carries the provider's profile fields on to
	 * onLoginAccountInfoLoaded.
	 */
	private void loadAccountInfoAfterLogin(
			final String nickName, final boolean isTwitter,
			final boolean isFacebook, final String email,
			String firstName, String lastName) {
		AppPreferences.getInstance(activity).getAvsGigyaCredentials();
		final GSResponseListener gsResponseListener = (String method, GSResponse response, Object context) -> {
            onLoginAccountInfoLoaded(nickName, isTwitter, isFacebook, email, firstName, lastName, method, response, context);
        };

		if (CricketApp.getSocialManager() == null || CricketApp.getSocialManager().getApi() == null) {
			CricketApp.initSocial(activity);
		}
		activity.showProgress(true);
		CricketApp.getSocialManager().restoreSession(activity);
		GSAPI api = CricketApp.getSocialManager().getApi();
		GSObject emailInfoParams = new GSObject();
		emailInfoParams.put("include",
				"profile, data,  identities-all");

		api.sendRequest("accounts.getAccountInfo", emailInfoParams, true,
				gsResponseListener, null);
	}

	/**
	 * Entered from the confirm dialog for Facebook; it uses the same AVS-linked guard and the same
	 * lookup as the other link paths.
	 */
	public void loadAccountInfoForAccountLink(final GSResponse providerResponse, final String email) {
		if (CricketApp.getAppState().isAvsLinked()) {
			showAccountLinkPrompt(null, false);
			return;
		}

		final GSResponseListener gsResponseListener = (String method, GSResponse response, Object context) -> {
            onAccountLinkInfoLoaded(email, providerResponse, method, response, context);
        };

		GSAPI api = CricketApp.getSocialManager().getApi();
		GSObject emailInfoParams = new GSObject();
		emailInfoParams.put("include",
				"profile, data,  identities-all");

		api.sendRequest("accounts.getAccountInfo", emailInfoParams, true,
				gsResponseListener, null);

		activity.showProgress(true);
	}

	/**
	 * Only a success response proceeds; the AVS id is derived as in onAccountInfoLoaded, falling
	 * back to the email passed in.
	 */
	private void onAccountLinkInfoLoaded(String email, GSResponse providerResponse,
			String method, GSResponse response, Object context) {
		if (response.getErrorCode() == 0) {
			GSObject data = response.getObject("data", null);
			String savedAvsId = data != null ? data.getString("avsID", null) : null;
			String avsId = savedAvsId == null ? email : savedAvsId;
			AppPreferences.getInstance(CricketApp.getInstance()).setGigyaAvsId(avsId);
			CricketApp.getAppState().setAvsLinked(true);
			activity.showProgress(false);
			completeFacebookLink(providerResponse, email, savedAvsId, avsId);
			return;
		}
		activity.showProgress(false);
	}

	/**
	 * Unlike completeLogin, it neither marks the site UID nor calls setSession; it stores the
	 * social manager's current token and secret as they are.
	 */
	private void completeFacebookLink(GSResponse providerResponse, String email,
			String savedAvsId, String avsId) {
		recordLogin(providerResponse, "facebook", null, null);
		saveFacebookAccount(providerResponse);
		showAccountLinkPrompt("facebook", true);
		view.showUserName(email);
		updateProfileFromSocial("facebook", providerResponse);
		AppPreferences preferences = AppPreferences.getInstance(activity);
		preferences.setAvsGigyaSession(email, GigyaLoginManager.getUid(providerResponse),
				CricketApp.getSocialManager().getSignatureTimestamp(providerResponse));
		preferences.setGigyaSession(CricketApp.getSocialManager().getToken(),
				CricketApp.getSocialManager().getSecret());
		if (savedAvsId == null) {
			AccountController.sendAvsId(avsId);
		}
	}

	/**
	 * Entered from the confirm dialog when the Facebook flag is false, which is the Google+ case.
	 */
	public void loadAccountInfoForSocialLink(final GSResponse providerResponse, final String email) {
		if (CricketApp.getAppState().isAvsLinked()) {
			showAccountLinkPrompt(null, false);
			return;
		}

		final GSResponseListener gsResponseListener = (String method, GSResponse response, Object context) -> {
            onSocialLinkInfoLoaded(email, providerResponse, method, response, context);
        };

		GSAPI api = CricketApp.getSocialManager().getApi();
		GSObject emailInfoParams = new GSObject();
		emailInfoParams.put("include",
				"profile, data,  identities-all");

		api.sendRequest("accounts.getAccountInfo", emailInfoParams, true,
				gsResponseListener, null);

		activity.showProgress(true);
	}

	private void onSocialLinkInfoLoaded(String email, GSResponse providerResponse,
			String method, GSResponse response, Object context) {
		if (response.getErrorCode() == 0) {
			GSObject data = response.getObject("data", null);
			String savedAvsId = data != null ? data.getString("avsID", null) : null;
			String avsId = savedAvsId == null ? email : savedAvsId;
			AppPreferences.getInstance(CricketApp.getInstance()).setGigyaAvsId(avsId);
			activity.showProgress(false);
			CricketApp.getAppState().setAvsLinked(true);
			// The Google+ completion is always used here, whichever provider opened the dialog.
			completeGooglePlusLink(email, providerResponse, savedAvsId, avsId);
		} else {
			activity.showProgress(false);
		}
	}

	/**
	 * Mirrors completeFacebookLink, but saves the Google+ session.
	 */
	private void completeGooglePlusLink(String email, GSResponse providerResponse,
			String savedAvsId, String avsId) {
		recordLogin(providerResponse, "googleplus", null, null);
		saveGooglePlusAccount(providerResponse);
		showAccountLinkPrompt("googleplus", true);
		view.showUserName(email);
		updateProfileFromSocial("googleplus", providerResponse);
		AppPreferences preferences = AppPreferences.getInstance(activity);
		preferences.setAvsGigyaSession(email, GigyaLoginManager.getUid(providerResponse),
				CricketApp.getSocialManager().getSignatureTimestamp(providerResponse));
		preferences.setGigyaSession(CricketApp.getSocialManager().getToken(),
				CricketApp.getSocialManager().getSecret());
		if (savedAvsId == null) {
			AccountController.sendAvsId(avsId);
		}
	}

	/**
	 * Used when a login already has a site UID but no AVS link; the account info decides which AVS
	 * id to keep.
	 */
	private void loadAccountInfoForMerge(final GSResponse providerResponse, final String provider) {
		if (CricketApp.getAppState().isAvsLinked()) {
			showAccountLinkPrompt(null, false);
			return;
		}

		final GSResponseListener gsResponseListener = (String method, GSResponse response, Object context) -> {
            onMergeAccountInfoLoaded(providerResponse, provider, method, response, context);
        };

		GSAPI api = CricketApp.getSocialManager().getApi();
		GSObject emailInfoParams = new GSObject();
		emailInfoParams.put("include",
				"profile, data,  identities-all");

		api.sendRequest("accounts.getAccountInfo", emailInfoParams, true,
				gsResponseListener, null);

		activity.showProgress(true);
	}

	/**
	 * Prefers a stored avsID and otherwise uses the verified email from this account info
	 * response, not an email argument.
	 */
	private void onMergeAccountInfoLoaded(GSResponse providerResponse, String provider,
			String method, GSResponse response, Object context) {
		if (response.getErrorCode() == 0) {
			String savedAvsId = null;
			GSObject data = response.getObject("data", null);
			if (data != null) {
				savedAvsId = data.getString("avsID", null);
			}
			String avsId = GigyaLoginManager.getVerifiedEmail(response);
			if (savedAvsId != null) {
				avsId = savedAvsId;
			}
			AppPreferences.getInstance(CricketApp.getInstance()).setGigyaAvsId(avsId);
			CricketApp.getAppState().setAvsLinked(true);
			activity.showProgress(false);
			completeAccountMerge(providerResponse, provider, savedAvsId, avsId);
		} else {
			activity.showProgress(false);
		}
	}

	/**
	 * Saves no provider-specific session. It reapplies the current token and secret to the social
	 * manager and takes the profile names straight from the provider's nickname and full name.
	 */
	private void completeAccountMerge(GSResponse providerResponse, String provider,
			String savedAvsId, String avsId) {
		recordLogin(providerResponse, provider, null, null);
		showAccountLinkPrompt(provider, true);
		AppPreferences preferences = AppPreferences.getInstance(activity);
		String verifiedEmail = GigyaLoginManager.getVerifiedEmail(providerResponse);
		preferences.setAvsGigyaSession(verifiedEmail, GigyaLoginManager.getUid(providerResponse),
				CricketApp.getSocialManager().getSignatureTimestamp(providerResponse));
		preferences.setGigyaSession(CricketApp.getSocialManager().getToken(),
				CricketApp.getSocialManager().getSecret());
		CricketApp.getSocialManager().setSession(CricketApp.getSocialManager().getToken(),
				CricketApp.getSocialManager().getSecret());
		preferences.setProfileNames(GigyaLoginManager.getNickname(provider, providerResponse),
				GigyaLoginManager.getFullName(provider, providerResponse));
		if (savedAvsId == null) {
			AccountController.sendAvsId(avsId);
		}
	}

	/**
	 * Here providerResponse is the account info response that held the avsID. refreshAllAccounts
	 * rebuilds the connection flags and view names from the last login response before the site
	 * account and logged-in state are set.
	 */
	private void completeSocialLoginWithSite(GSResponse providerResponse,
			String avsId) {
		String email = GigyaLoginManager.getVerifiedEmail(providerResponse);
		CricketApp.getSocialManager().onLogin(providerResponse);
		refreshAllAccounts();
		syncSiteAccount();
		CricketApp.getAppState().setLoggedIn(true);
		view.setLoggedIn(true);
		view.onLoggedInRefresh();
		view.showUserName(email);
		CricketApp.getSocialManager().markSiteUid();
		AppPreferences preferences = AppPreferences.getInstance(activity);
        String uid = GigyaLoginManager.getUid(providerResponse);
        String sigtime = CricketApp.getSocialManager().getSignatureTimestamp(providerResponse);
		preferences
				.setAvsGigyaSession(avsId, uid, sigtime);
		preferences.setGigyaSession(CricketApp.getSocialManager().getToken(),
				CricketApp.getSocialManager().getSecret());
		// A null provider is passed because this response comes from the account lookup rather
		// than a provider login.
		String fname = GigyaLoginManager.getFirstName(null, providerResponse);
		String lname = GigyaLoginManager.getLastName(null,providerResponse);
		// Overwrite if we have them
		if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
			fname = firstName;
			lname = lastName;
		}
		StringBuffer sb = new StringBuffer("");
		if (!TextUtils.isEmpty(fname)) {
			sb.append(fname + " ");
		}
		if (!TextUtils.isEmpty(lname)) {
			sb.append(lname);
		}
		// The nickname is stored empty on this path; only the combined display name is kept.
		preferences.setProfileNames("", sb.toString());
	}

	/**
	 * An empty message shows "Empty Message" even for known codes. For example, code 200001 with
	 * an empty message does not show err_user_canceled.
	 */
	private void showErrorDialog(int errorCode, String message) {

		final SocialConnectEmailSignUpActivity.MessageDialogFragment dialog = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
		dialog.setMessage(TextUtils.isEmpty(message) ? "Empty Message" :
				buildErrorMessage(errorCode, message, CricketApp.getInstance()));
		// Runs 500 ms later, and only while the weakly held activity is alive and not finishing.
		// An IllegalStateException from showing after the state was saved is logged, and progress
		// then stays visible.
		Runnable r = new Runnable(){
			@Override
			public String toString() {
				return super.toString();
			}

			@Override
			public void run() {
				BaseActivity act = activityRef.get();
				if (act != null && !act.isFinishing()) {
					try {
						dialog.show(act.getSupportFragmentManager(), null);
						activity.showProgress(false);
					} catch (IllegalStateException e) {
						OmLogger.error(TAG, e.toString());
					}
				}
			}
		};
		handler.postDelayed(r, 500);
	}

	/**
	 * Called by onFinalizeRegistrationResult after the finalize request returns, whether it
	 * succeeded or not.
	 */
	public static interface SessionInfoListener {
		public void onSessionInfoCompleted();
	}

	/**
	 * The dialog's account name is the provider email and its email field gets the nickname. It is
	 * added through a transaction so that commitAllowingStateLoss can be used.
	 */
	private void showFacebookConfirmDialog(GSResponse response) {
		String nickName = GigyaLoginManager.getNickname(
				"facebook", response);
		AccountNotAvailableDialog dialog = new AccountNotAvailableDialog();
		dialog.setAccountName(GigyaLoginManager.getEmail("facebook", response));
		dialog.setHost(activity);
		dialog.setResponse(response);
		dialog.setEmail(nickName);
		dialog.setTwitter(false);
		dialog.setFacebook(true);
		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		transaction.add(dialog, null);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Both provider flags are false, so a positive click goes through
	 * loadAccountInfoForSocialLink.
	 */
	private void showGooglePlusConfirmDialog(GSResponse response) {
		String nickName = GigyaLoginManager.getNickname(
				"googleplus", response);
		AccountNotAvailableDialog dialog = new AccountNotAvailableDialog();
		dialog.setAccountName(GigyaLoginManager.getEmail("googleplus", response));
		dialog.setHost(activity);
		dialog.setResponse(response);
		dialog.setEmail(nickName);
		dialog.setTwitter(false);
		dialog.setFacebook(false);
		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		transaction.add(dialog, null);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * An inner, non-static fragment, so it can call the manager's load methods directly. Its
	 * values live in fields set by setters rather than in arguments, so the system cannot rebuild
	 * it with them after recreation.
	 */
	@SuppressLint("ValidFragment")
	@Instrumented
	public class AccountNotAvailableDialog extends DialogFragment implements TraceFieldInterface {

        private String email;
        private boolean isTwitter;
        private boolean isFacebook;
        private String accountName;
        private BaseActivity host;
        private GSResponse response;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
            AccountNotAvailableDialog dialog = this;
            // The account name is formatted into the not-available message.
            builder.setMessage(String.format(getResources().getString(R.string.connect_site_account_not_available), accountName))
                    .setPositiveButton(R.string.connect_ok, (dlg, id) ->
                            dialog.onPositiveClicked(dlg, id)
                    )
                    .setNegativeButton(R.string.connect_site_account_use_another, (dlg, id) ->
                            dialog.onNegativeClicked(dlg, id)
                    );

            return builder.create();
        }

        /**
         * With an account email, the email is linked through the Facebook or social path according
         * to the Facebook flag. Without one, the user goes to the link-email screen.
         */
        private void onPositiveClicked(DialogInterface dialog, int id) {
            if (!TextUtils.isEmpty(accountName)) {
                if (isFacebook) {
                    loadAccountInfoForAccountLink(response, accountName);
                } else {
                    loadAccountInfoForSocialLink(response, accountName);
                }
            } else {
                SocialConnectLinkEmailActivity.start(SocialConnectManager.AccountNotAvailableDialog.this.getActivity(),
                        email, isTwitter, isFacebook);
            }
        }

        /**
         * Declining always leads to the link-email screen with the stored nickname and provider
         * flags.
         */
        private void onNegativeClicked(DialogInterface dialog, int id) {
            SocialConnectLinkEmailActivity.start(SocialConnectManager.AccountNotAvailableDialog.this.getActivity(),
                    email, isTwitter, isFacebook);
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setTwitter(boolean twitter) {
            isTwitter = twitter;
        }

        public void setFacebook(boolean facebook) {
            isFacebook = facebook;
        }

        public void setResponse(GSResponse response) {
            this.response = response;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public void setHost(BaseActivity activity) {
            host = activity;
        }

		/**
		 * Reports the dialog's start and stop to the New Relic state monitor, as it would for an
		 * activity.
		 */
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
	 * A null response falls back to the social manager's last response. The session is stored only
	 * when a full name or nickname is present.
	 */
	public void saveFacebookAccount(GSResponse response) {
		if (response == null) {
			response = CricketApp.getSocialManager().getLastResponse();
		}
		AppPreferences preferences = AppPreferences.getInstance(activity);
		String nickname = GigyaLoginManager.getNickname("facebook", response);
		String fullName = GigyaLoginManager.getFullName("facebook", response);
		String profileImageUrl = GigyaLoginManager.getThumbnailUrl("facebook", response);
		if (!TextUtils.isEmpty(fullName) || !TextUtils.isEmpty(nickname)) {
			preferences.setFacebookSession(nickname, fullName, profileImageUrl, true);
		}
	}

	public void saveTwitterAccount(GSResponse response) {
		if (response == null) {
			response = CricketApp.getSocialManager().getLastResponse();
		}
		AppPreferences preferences = AppPreferences.getInstance(activity);
		String nickname = GigyaLoginManager.getNickname("twitter", response);
		String fullName = GigyaLoginManager.getFullName("twitter", response);
		String profileImageUrl = GigyaLoginManager.getThumbnailUrl("twitter", response);
		if (!TextUtils.isEmpty(fullName) || !TextUtils.isEmpty(nickname)) {
			preferences.setTwitterSession(nickname, fullName, profileImageUrl, true);
		}
	}

	/**
	 * The nickname falls back to the full name before the presence check, so a profile with only a
	 * full name stores it in both slots.
	 */
	public void saveGooglePlusAccount(GSResponse response) {
		if (response == null) {
			response = CricketApp.getSocialManager().getLastResponse();
		}
		AppPreferences preferences = AppPreferences.getInstance(activity);
		String nickname = GigyaLoginManager.getNickname("googleplus", response);
		String fullName = GigyaLoginManager.getFullName("googleplus", response);
		String profileImageUrl = GigyaLoginManager.getThumbnailUrl("googleplus", response);
		if (TextUtils.isEmpty(nickname)) {
			nickname = fullName;
		}
		if (!TextUtils.isEmpty(fullName) || !TextUtils.isEmpty(nickname)) {
			preferences.setGooglePlusSession(nickname, fullName,
					profileImageUrl, true);
		}
	}

	/**
	 * Stores an email session with only the email set and the other three values null.
	 */
	public void saveSiteAccount(final String email) {
		AppPreferences preferences = AppPreferences.getInstance(activity);
		preferences.setEmailSession(email, null, null, null, true);
	}

	/**
	 * "site" stores the email credentials. Any other type stores the verified email, UID and
	 * signature timestamp from the response. Both paths track the login screen, count the user
	 * as signed in and need an attached view.
	 */
	private void recordLogin(GSResponse response, String loginType, String email, String userProfile) {
		// loginType must be non-null, because equalsIgnoreCase is called on it.
		if (loginType.equalsIgnoreCase("site")) {
			AppPreferences.getInstance(activity).setAvsEmailCredentials(email, userProfile);
		} else {
			AppPreferences preferences = AppPreferences.getInstance(activity);
			String verifiedEmail = GigyaLoginManager.getVerifiedEmail(response);
            String uid = GigyaLoginManager.getUid(response);
            String sigtime = CricketApp.getSocialManager().getSignatureTimestamp(response);
			preferences.setAvsGigyaSession(verifiedEmail, uid, sigtime);
		}
		AnalyticsTracker.newInstance().trackScreen("nap/subscribe/subscriber-login");
		CricketApp.getAppState().setLoggedIn(true);
		view.setLoggedIn(true);
	}

	// Tells the user about other accounts already linked, then ends the connect flow
	private void showAccountLinkPrompt(String provider, boolean showPrompt) {
		// When showPrompt is false the provider is never read, which is why callers pass null with
		// false.
		if (showPrompt) {
			// The dialog appears only when some other login kind is already connected. For
			// example, a Facebook connect with Twitter connected shows it, while a Facebook
			// connect alone does not.
			if (provider.equalsIgnoreCase("facebook")) {
				if (CricketApp.getSocialManager().isSiteUid() || CricketApp.getSocialManager().isTwitterConnected()
						|| CricketApp.getSocialManager().isGooglePlusConnected()) {
					BaseActivity act = activityRef.get();
					if (act != null && !act.isFinishing()) {
						new AssociatedAccountsDialog().show(act.getSupportFragmentManager(), null);
					}
				}
			} else if (provider.equalsIgnoreCase("twitter")) {
				if (CricketApp.getSocialManager().isSiteUid() || CricketApp.getSocialManager().isFacebookConnected()
						|| CricketApp.getSocialManager().isGooglePlusConnected()) {
					BaseActivity act = activityRef.get();
					if (act != null && !act.isFinishing()) {
						new AssociatedAccountsDialog().show(act.getSupportFragmentManager(), null);
					}
				}
			} else if (provider.equalsIgnoreCase("site")) {
				if (CricketApp.getSocialManager().isFacebookConnected() || CricketApp.getSocialManager().isTwitterConnected()
						|| CricketApp.getSocialManager().isGooglePlusConnected()) {
					BaseActivity act = activityRef.get();
					if (act != null && !act.isFinishing()) {
						new AssociatedAccountsDialog().show(act.getSupportFragmentManager(), null);
					}
				}
			} else if (provider.equalsIgnoreCase("googleplus")
					&& (CricketApp.getSocialManager().isSiteUid() || CricketApp.getSocialManager().isFacebookConnected()
							|| CricketApp.getSocialManager().isTwitterConnected())) {
				BaseActivity act = activityRef.get();
				if (act != null && !act.isFinishing()) {
					new AssociatedAccountsDialog().show(act.getSupportFragmentManager(), null);
				}
			}
		}
		// Runs in every case, including the early exits for already AVS-linked accounts.
		view.onConnectFlowEnded();
	}

	/**
	 * A static nested fragment, so the system can recreate it; the OK button has no listener and
	 * just dismisses it.
	 */
	@Instrumented
	public static class AssociatedAccountsDialog extends DialogFragment implements TraceFieldInterface {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
			builder.setMessage(R.string.connect_associated_accounts).setPositiveButton(
					R.string.connect_ok, null);
			// Create the AlertDialog object and return it
			return builder.create();
		}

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
	 * Tries "regToken" first and then "x_regToken", and returns null when neither key is present.
	 */
	private String extractRegToken(GSResponse response) {

		String token = null;
		try {
			token = response.getData().getString("regToken");
		} catch (GSKeyNotFoundException e) {
			e.printStackTrace();
			try {
				token = response.getData().getString("x_regToken");
			} catch (GSKeyNotFoundException e1) {
				e1.printStackTrace();
			}
		}

		return token;
	}

	/**
	 * Does nothing when the last response has no verified email.
	 */
	public void syncSiteAccount() {
		String email = GigyaLoginManager.getVerifiedEmail(CricketApp
				.getSocialManager().getLastResponse());
		if (!TextUtils.isEmpty(email)) {
			view.showUserName(email);
			saveSiteAccount(email);
		}
	}

	/**
	 * Passing null makes saveTwitterAccount read the same last response that supplied the name.
	 */
	public void syncTwitterAccount() {
		String nickName = GigyaLoginManager.getNickname(
				"twitter", CricketApp.getSocialManager()
						.getLastResponse());
		if (TextUtils.isEmpty(nickName)) {
			nickName = GigyaLoginManager.getFullName(
					"twitter", CricketApp
							.getSocialManager().getLastResponse());
		}
		view.showTwitterName(nickName);
		saveTwitterAccount(null);

	}

	/**
	 * Shows the Facebook nickname, or the full name when no nickname is present, then saves the
	 * session from the last response.
	 */
	public void syncFacebookAccount() {
		String nickName = GigyaLoginManager.getNickname(
				"facebook", CricketApp
						.getSocialManager().getLastResponse());
		if (TextUtils.isEmpty(nickName)) {
			nickName = GigyaLoginManager.getFullName(
					"facebook", CricketApp
							.getSocialManager().getLastResponse());
		}
		view.showFacebookName(nickName);
		saveFacebookAccount(null);
	}

	/**
	 * Shows the Google+ nickname, or the full name when no nickname is present, then saves the
	 * session from the last response.
	 */
	public void syncGooglePlusAccount() {
		String nickName = GigyaLoginManager.getNickname(
				"googleplus", CricketApp
						.getSocialManager().getLastResponse());
		if (TextUtils.isEmpty(nickName)) {
			nickName = GigyaLoginManager.getFullName(
					"googleplus", CricketApp
							.getSocialManager().getLastResponse());
		}
		view.showGooglePlusName(nickName);
		saveGooglePlusAccount(null);
	}

	/**
	 * Clears the social manager's state and replays the last login response to rebuild the
	 * connection flags. It then syncs each connected provider's name to the view and preferences.
	 */
	public void refreshAllAccounts() {
		CricketApp.getSocialManager().reset();
		CricketApp.getSocialManager()
				.onLogin(CricketApp.getSocialManager().getLastResponse());
		if (CricketApp.getSocialManager().isSiteUid()) {
			syncSiteAccount();
		}
		if (CricketApp.getSocialManager().isFacebookConnected()) {
			syncFacebookAccount();
		}
		if (CricketApp.getSocialManager().isGooglePlusConnected()) {
			syncGooglePlusAccount();
		}
		if (CricketApp.getSocialManager().isTwitterConnected()) {
			syncTwitterAccount();
		}

	}

	/**
	 * Progress is hidden for every result. Request code 1 with RESULT_OK must carry extras: the
	 * names are stored in fields before saveAccountInfo, because it reads them. Request code 2
	 * with RESULT_OK refreshes all accounts.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		activity.showProgress(false);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Bundle results = data.getExtras();
			String email = results.getString("email");
			boolean isTwitter = results.getBoolean("isTwitter");
			boolean isFacebook = results.getBoolean("isFacebook");
			firstName = results.getString("first_name", "");
			lastName = results.getString("last_name", "");
			saveAccountInfo(email, isTwitter, isFacebook);
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			refreshAllAccounts();
		}
	}

	/**
	 * Returns the handler from the latest attachView or constructor, which showErrorDialog posts
	 * to.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Callbacks this manager makes into the screen; it calls them directly, so a view must be
	 * attached before any flow completes.
	 */
	public static interface SocialConnectView {

		public void showUserName(String email);

		public void setLoggedIn(boolean loggedIn);

		public void showTwitterName(String nickName);

		public void showGooglePlusName(String nickName);

		public void showFacebookName(String nickName);

		public void onConnectFlowEnded();

		public void onLoggedInRefresh();

	}
}
