package au.com.belnebex.social;

import android.app.Activity;
import android.text.TextUtils;

import au.com.belnebex.account.AppPreferences;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSSession;

/**
 * Wraps the Gigya API for the connect screens. It keeps the last successful login response,
 * which providers that response shows as connected, and the Gigya session. The static getters
 * read a user's details from a response: from the given provider's identity when there is one,
 * otherwise from the account profile.
 */
public class GigyaLoginManager {

    private final GSAPI api;
    private Activity activity;
    private GSResponse lastResponse;
    private boolean siteUid;
    private boolean facebookConnected;
    private boolean twitterConnected;
    private boolean googlePlusConnected;

    public GigyaLoginManager(Activity activity) {
        this.activity = activity;
        api = GSAPI.getInstance();
        api.initialize(activity.getApplicationContext(), "YOUR_GIGYA_API_KEY");
    }

    public GSAPI getApi() {
        return api;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public GSResponse getLastResponse() {
        return lastResponse;
    }

    /**
     * Failed responses are ignored. A successful one becomes the last response, and each identity
     * in it marks its provider as connected ("site" marks the site UID).
     */
    public void onLogin(GSResponse response) {
        if (response == null || response.getErrorCode() != 0) {
            return;
        }
        lastResponse = response;
        GSArray identities = response.getArray("identities", new GSArray());
        for (Object identity : identities) {
            String provider = ((GSObject) identity).getString("provider", "");
            if (provider.equals("site")) {
                siteUid = true;
            } else if (provider.equals("facebook")) {
                facebookConnected = true;
            } else if (provider.equals("twitter")) {
                twitterConnected = true;
            } else if (provider.equals("googleplus")) {
                googlePlusConnected = true;
            }
        }
    }

    /**
     * Logs in with a social provider. The listener gets the provider name in place of the method.
     */
    public void connect(final String provider, final GSResponseListener listener) {
        GSObject params = new GSObject();
        params.put("provider", provider);
        params.put("include", "profile, data,  identities-all");
        api.sendRequest("socialize.login", params, true,
                (method, response, context) -> listener.onGSResponse(provider, response, context), activity);
    }

    /**
     * Applies the session stored by an earlier login, if there is one.
     */
    public void restoreSession(Activity activity) {
        this.activity = activity;
        AppPreferences.GigyaCredentials credentials = AppPreferences.getInstance(activity).getGigyaCredentials();
        if (credentials.hasCredentials()) {
            setSession(credentials.token, credentials.secret);
        }
    }

    public void setSession(String token, String secret) {
        api.setSession(TextUtils.isEmpty(token) ? null : new GSSession(token, secret));
    }

    public String getToken() {
        return api.getSession() == null ? null : api.getSession().getToken();
    }

    public String getSecret() {
        return api.getSession() == null ? null : api.getSession().getSecret();
    }

    public String getSignatureTimestamp(GSResponse response) {
        return data(response).getString("signatureTimestamp", null);
    }

    public void markSiteUid() {
        siteUid = true;
    }

    public boolean isSiteUid() {
        return siteUid;
    }

    public boolean isFacebookConnected() {
        return facebookConnected;
    }

    public boolean isTwitterConnected() {
        return twitterConnected;
    }

    public boolean isGooglePlusConnected() {
        return googlePlusConnected;
    }

    /**
     * Clears the connected flags. The last response is kept, so onLogin can replay it.
     */
    public void reset() {
        siteUid = false;
        facebookConnected = false;
        twitterConnected = false;
        googlePlusConnected = false;
    }

    public void logout() {
        api.logout();
        reset();
        lastResponse = null;
    }

    public static String getUid(GSResponse response) {
        return data(response).getString("UID", null);
    }

    /**
     * The first verified email of the account, or null.
     */
    public static String getVerifiedEmail(GSResponse response) {
        GSArray verified = data(response).getObject("emails", new GSObject()).getArray("verified", new GSArray());
        for (Object email : verified) {
            return email.toString();
        }
        return null;
    }

    public static String getNickname(String provider, GSResponse response) {
        return profile(provider, response).getString("nickname", null);
    }

    /**
     * "First Last", or whichever of the two is present; null when neither is.
     */
    public static String getFullName(String provider, GSResponse response) {
        String fullName = (nonNull(getFirstName(provider, response)) + " "
                + nonNull(getLastName(provider, response))).trim();
        return fullName.isEmpty() ? null : fullName;
    }

    public static String getFirstName(String provider, GSResponse response) {
        return profile(provider, response).getString("firstName", null);
    }

    public static String getLastName(String provider, GSResponse response) {
        return profile(provider, response).getString("lastName", null);
    }

    public static String getEmail(String provider, GSResponse response) {
        return profile(provider, response).getString("email", null);
    }

    public static String getThumbnailUrl(String provider, GSResponse response) {
        return profile(provider, response).getString("thumbnailURL", null);
    }

    private static GSObject data(GSResponse response) {
        return response == null ? new GSObject() : response.getData();
    }

    /**
     * The identity of the given provider, else the account profile, else the response itself
     * (socialize calls return the user's fields at the top level).
     */
    private static GSObject profile(String provider, GSResponse response) {
        GSObject data = data(response);
        if (provider != null) {
            for (Object identity : data.getArray("identities", new GSArray())) {
                if (provider.equals(((GSObject) identity).getString("provider", null))) {
                    return (GSObject) identity;
                }
            }
        }
        return data.getObject("profile", data);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
