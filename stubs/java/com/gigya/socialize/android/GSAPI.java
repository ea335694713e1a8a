// Stand-in for the Gigya Socialize Android SDK (com.gigya.socialize.android), which no registry
// serves. No Gigya service is reached: each request is answered here, in the form Gigya answers
// it, from the request's own parameters and the accounts signed in during this run (in memory).
package com.gigya.socialize.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GSAPI {
    private static GSAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, GSObject> accounts = new HashMap<>();
    private String apiKey;
    private GSSession session;
    /** The signed-in account: UID, loginProvider, profile, data, emails, identities. */
    private GSObject account;

    public static GSAPI getInstance() {
        if (instance == null) {
            instance = new GSAPI();
        }
        return instance;
    }

    public void initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
    }

    public String getAPIKey() {
        return apiKey;
    }

    public GSSession getSession() {
        return session;
    }

    /** A session restored from storage signs its account in again (with what this run knows of it). */
    public void setSession(GSSession session) {
        this.session = session;
        if (session != null && account == null) {
            account = accountFor(uid("session", session.getToken()));
        }
    }

    public void logout() {
        session = null;
        account = null;
    }

    /** The stand-in needs no runtime permissions. */
    public void handleAndroidPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Answers on the main thread, after the caller has returned, as the real API does. */
    public void sendRequest(final String method, GSObject params, boolean useHTTPS,
                            final GSResponseListener listener, final Object context) {
        final GSResponse response = answer(method, params == null ? new GSObject() : params);
        if (listener != null) {
            handler.post(() -> listener.onGSResponse(method, response, context));
        }
    }

    private GSResponse answer(String method, GSObject params) {
        switch (method) {
            case "accounts.initRegistration":
                GSObject registration = new GSObject();
                registration.put("regToken", UUID.randomUUID().toString());
                return new GSResponse(0, "OK", registration);
            case "accounts.register":
                signIn("site", params.getString("email", null), params);
                return accountResponse(params.getBool("finalizeRegistration", false));
            case "accounts.login":
                signIn("site", params.getString("loginID", null), params);
                return accountResponse(true);
            case "socialize.login":
                signIn(params.getString("provider", null), null, params);
                return accountResponse(true);
            case "accounts.finalizeRegistration":
                return account == null ? unauthorized() : accountResponse(true);
            case "accounts.getAccountInfo":
            case "socialize.getUserInfo":
                return account == null ? unauthorized() : accountResponse(false);
            case "accounts.setAccountInfo":
                if (account == null) {
                    return unauthorized();
                }
                merge(account, params);
                return new GSResponse(0, "OK", new GSObject());
            case "accounts.resetPassword":
                return new GSResponse(0, "OK", new GSObject());
            default:
                return new GSResponse(400096, "Not supported", new GSObject());
        }
    }

    /**
     * A site login signs in the account of that login ID. A provider login adds the provider's
     * identity (with the names the provider knows its user by) to the signed-in account, or
     * signs in the provider's own account.
     */
    private void signIn(String provider, String loginId, GSObject params) {
        if (loginId != null || account == null) {
            account = accountFor(uid(provider, loginId));
        }
        GSArray identities = account.getArray("identities", null);
        boolean known = false;
        for (Object identity : identities) {
            known |= provider != null && provider.equals(((GSObject) identity).getString("provider", null));
        }
        if (!known) {
            GSObject identity = new GSObject();
            identity.put("provider", provider);
            identity.put("providerUID", uid(provider, loginId));
            if (loginId == null) {
                // the provider names its user: here after the provider that the request names
                identity.put("firstName", provider);
                identity.put("lastName", "user");
                identity.put("nickname", provider + " user");
            }
            identities.add(identity);
        }
        account.put("loginProvider", provider);
        if (loginId != null) {
            account.getObject("profile", null).put("email", loginId);
            GSArray verified = new GSArray();
            verified.add(loginId);
            GSObject emails = new GSObject();
            emails.put("verified", verified);
            account.put("emails", emails);
        }
        merge(account, params);
    }

    private GSObject accountFor(String uid) {
        GSObject known = accounts.get(uid);
        if (known == null) {
            known = new GSObject();
            known.put("UID", uid);
            known.put("isRegistered", true);
            known.put("profile", new GSObject());
            known.put("data", new GSObject());
            known.put("identities", new GSArray());
            accounts.put(uid, known);
        }
        return known;
    }

    /** Copies the request's profile and data fields onto the account's. */
    private static void merge(GSObject account, GSObject params) {
        for (String key : new String[]{"profile", "data"}) {
            GSObject given = params.getObject(key, null);
            if (given != null) {
                account.getObject(key, null).putAll(given);
            }
        }
    }

    private GSResponse accountResponse(boolean newSession) {
        if (newSession) {
            session = new GSSession(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        }
        GSObject data = new GSObject();
        data.putAll(account);
        data.put("signatureTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
        if (newSession) {
            GSObject sessionInfo = new GSObject();
            sessionInfo.put("sessionToken", session.getToken());
            sessionInfo.put("sessionSecret", session.getSecret());
            data.put("sessionInfo", sessionInfo);
        }
        return new GSResponse(0, "OK", data);
    }

    private static GSResponse unauthorized() {
        return new GSResponse(403005, "Unauthorized user", new GSObject());
    }

    private static String uid(String provider, String id) {
        return UUID.nameUUIDFromBytes((provider + ":" + id).getBytes()).toString().replace("-", "");
    }
}
