/*
 * Singleton that starts WISDK and sends the user's profile to it. getInstance keeps the Activity
 * from its first call, and initialize and setupWisdk both use that Activity, so getInstance must
 * run before them. setupWisdk gets or creates the TesWIApp manager, sets it up for anonymous
 * auto-authentication, registers this object as its listener, starts it and stores the device
 * token in WISDKHelper. updateUserInfo reads the name, email and seat details from AppPreferences
 * and sends them only once setupWisdk has set wisdk. Most listener callbacks only log, and
 * newDeviceToken keeps WISDKHelper's token current.
 */
package au.com.belnebex;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.components.matchday.WISDKHelper;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralevik.common.util.OmLogger;
import com.welcomeinterruption.wisdk.TesApi;
import com.welcomeinterruption.wisdk.TesConfig;
import com.welcomeinterruption.wisdk.TesLocationInfo;
import com.welcomeinterruption.wisdk.TesWIApp;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that connects the app to WISDK. It passes itself to the SDK in setupWisdk, and the
 * overrides below implement TesWIApp.TesWIAppListener.
 */
public class WisdkManager implements TesWIApp.TesWIAppListener {

    private static final String TAG = "k";
    private static WisdkManager instance;
    /**
     * Static and set only when the singleton is first created, so it keeps the first Activity
     * passed in for as long as the process lives.
     */
    public static Activity activity;
    /**
     * Null until setupWisdk gets a manager; updateUserInfo checks it before sending anything.
     */
    private TesWIApp wisdk;

    /**
     * The act argument is stored only on the call that creates the instance; later calls return
     * the same object and ignore their argument.
     */
    public static WisdkManager getInstance(Activity act) {
        if (instance == null) {
            instance = new WisdkManager();
            activity = act;
        }
        return instance;
    }

    private WisdkManager() {
    }

    /**
     * A NullPointerException from creating the manager is logged and swallowed, so callers cannot
     * tell whether it worked; setupWisdk checks this by calling TesWIApp.manager() again.
     */
    public void initialize(){

        try {
            TesWIApp.createManager(activity).checkAndSaveNotification(activity);
        } catch (NullPointerException e) {
            OmLogger.error(TAG, "init :::" + e.getLocalizedMessage());
        }
    }

    public void setupWisdk() {
        try {
            wisdk = TesWIApp.manager();
            // No manager exists yet, so one is created through initialize and fetched again; if it
            // is still null, the block below is skipped and wisdk stays null.
            if (wisdk == null) {
                // wisdk may not be initialised yet
                initialize();
                wisdk = TesWIApp.manager();
            }

            if (wisdk != null) {

                TesConfig configuration = new TesConfig("YOUR_WISDK_ID", "YOUR_WISDK_KEY");
                configuration.environment = "prod";
                configuration.noPermissionDialog = true;
                // With auto-authentication on, the SDK is given the credentials below, which mark
                // the user as anonymous.
                configuration.authAutoAuthenticate = true;
                configuration.deviceTypes = 17;
                try {
                    configuration.authCredentials = new JSONObject();
                    configuration.authCredentials.put("anonymous_user", true);
                } catch (JSONException e) {
                    OmLogger.error(TAG, "Failed to create authentication details: " + e.getLocalizedMessage());
                }

                // ensure play services is available and up to date
                if (!wisdk.checkPlayServices(activity)) {
                    // Play Services unavailable
                    OmLogger.info(TAG, "Play service not available or out of date - location monitoring will not work");
                }

                // The listener is assigned before start, so it is already in place when the SDK
                // begins.
                wisdk.listener = this;
                // initialize wisdk manager
                wisdk.start(configuration);

                // Records the token held right after configuration. newDeviceToken overwrites it with
                // every later value.
                WISDKHelper.getInstance().setDeviceToken(wisdk.deviceToken);

                OmLogger.debug(TAG, "Setting up WISDK ");
            }

        } catch (NullPointerException e) {
            OmLogger.error(TAG, "setupWISDK:: " + e.getLocalizedMessage());
        }
    }

    /*Sends the user's name, email and seat details to WISDK*/
    public void updateUserInfo() {
        try {
            JSONObject userInfo = new JSONObject();
            // Seat fields default to a single space, so each attribute key is always present even
            // with no PlayerBay.
            String sec = " ";
            String matchId = " ";
            String zipCode = " ";
            JSONObject attributeJson = new JSONObject();
            OmLogger.debug(TAG, "Email:: " + AppPreferences.getInstance(CricketApp.getInstance()).getGigyaAvsId());
            String firstName = null, lastName = null, emailStr = null;
            AppPreferences appPreferences = AppPreferences.getInstance(CricketApp.getInstance());
            if (CricketApp.getAppState().isLoggedIn()) {

                AppPreferences.SocialProfile profile = appPreferences.getProfile();
                emailStr = appPreferences.getGigyaAvsId();

                // fullName is preferred and userName is the fallback. For example, fullName "A B"
                // gives first name "A" and last name "B".
                if (profile != null && !TextUtils.isEmpty(profile.fullName)) {
                    // splitName can give empty parts, and the checks
                    // below turn those into " ".
                    String[] name = splitName(profile.fullName);
                    firstName = name[0];
                    lastName = name[1];
                } else if (profile != null && !TextUtils.isEmpty(profile.userName)) {
                    String[] name = splitName(profile.userName);
                    firstName = name[0];
                    lastName = name[1];
                }
            }
            // PlayerBay title, name and imageUrl are sent as section, matchid and
            // SeatRegistrationDate.
            AppPreferences.PlayerBay playerBay = appPreferences.getPlayerBay();
            if (playerBay != null) {
                sec = playerBay.title;
                matchId = playerBay.name;
                zipCode = playerBay.imageUrl;
            }
            // Null or empty values become " ", so first_name, last_name and every attribute key
            // are always written.
            if (TextUtils.isEmpty(firstName))
                firstName = " ";
            if (TextUtils.isEmpty(lastName))
                lastName = " ";
            if (TextUtils.isEmpty(sec))
                sec = " ";
            if (TextUtils.isEmpty(sec))
                sec = " ";
            if (TextUtils.isEmpty(matchId))
                matchId = " ";
            if (TextUtils.isEmpty(zipCode))
                zipCode = " ";

            userInfo.put("first_name", firstName);
            userInfo.put("last_name", lastName);
            // org.json's put removes the key when the value is null, so for a logged-out user the
            // email key is left out entirely.
            userInfo.put("email", emailStr);

            attributeJson.put("section", sec);
            attributeJson.put("matchid", matchId);
            attributeJson.put("SeatRegistrationDate", zipCode);
            userInfo.put("attributes", attributeJson);

            OmLogger.debug(TAG, "@#$ : DATA to WISDK : " + JSONObjectInstrumentation.toString(userInfo));
            // Before setupWisdk has obtained a manager, nothing is sent and nothing is logged.
            if (wisdk != null) {
                // Only success is logged; the failure and other-error callbacks do nothing.
                wisdk.updateAccountProfile(userInfo, new TesApi.TesApiListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        OmLogger.debug(TAG, "updateUserInfo  onSuccess" + jsonObject);
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {

                    }

                    @Override
                    public void onOtherError(Exception e) {

                    }
                });
            }
        } catch (Exception e) {
            OmLogger.error(TAG, "updateUserInfo: " + e.getLocalizedMessage());

        }
    }

    @Override
    public void onLocationUpdate(TesLocationInfo i) {

    }


    @Override
    public void onGeoLocationUpdate(TesLocationInfo i) {

    }

    /**
     * Always answers false, whatever permission or flag the SDK passes in.
     */
    @Override
    public boolean onLocationPermissionCheck(String s, boolean b) {
        return false;
    }

    @Override
    public void onAutoAuthenticate(int i, @Nullable JSONObject jsonObject, @Nullable Exception e) {

    }

    @Override
    public void onRefreshToken(@NonNull String s) {

    }

    @Override
    public void authorizeFailure(int i, byte[] bytes, boolean b, long l, Map<String, String> map) {

    }

    @Override
    public void onStartupComplete(boolean b) {
        OmLogger.debug(TAG, "authorized WISDK " + b);
    }

    @Override
    public void newAccessToken(@Nullable String s) {
        OmLogger.debug(TAG, "newAccessToken" + s);
    }

    /**
     * A null token is passed on as well, replacing any stored value.
     */
    @Override
    public void newDeviceToken(@Nullable String s) {
        OmLogger.debug(TAG, "newDeviceToken" + s);
        WISDKHelper.getInstance().setDeviceToken(s);
    }

    @Override
    public void newPushToken(@Nullable String s) {
        OmLogger.debug(TAG, "newPushToken" + s);
    }

    @Override
    public void onRemoteNotification(@Nullable JSONObject jsonObject) {
        if (jsonObject != null) {
            OmLogger.debug(TAG, " onRemoteNotification WISDK JSON " + JSONObjectInstrumentation.toString(jsonObject));
        }
    }


    @Override
    public void onRemoteDataNotification(@Nullable JSONObject jsonObject) {
        // Logs each top-level key with its value's toString, so nested objects show as their JSON
        // text. A JSONException ends the loop and its stack trace is printed.
        if (jsonObject == null) return;
        OmLogger.debug(TAG, " onRemoteDataNotification WISDK JSON " + JSONObjectInstrumentation.toString(jsonObject));
        try {
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                OmLogger.info(TAG, String.format("Key: %s Value: %s", key, jsonObject.get(key).toString()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWalletNotification(@Nullable JSONObject jsonObject) {

    }

    @Override
    public void onError(String s, Exception e) {
        // An error that comes without an exception is not logged.
        if (e != null) {
            OmLogger.error(TAG, " onError WISDK errorType:: " + s + ":::Error Message:: " + e.getMessage());
        }
    }

    /*Split first name and last name from full name*/
    private String[] splitName(String name) {
        // Splits at the first space only. "A B C" gives ["A", "B C"], "A " gives ["A", ""], no
        // space gives [name, ""], and a leading space gives ["", ""].
        String names[] = {"", ""};
        int i = name.indexOf(" ");
        if (i > 0) {
            names[0] = name.substring(0, i);
            if (i + 1 < name.length()) {
                names[1] = name.substring(i + 1);
            }
        } else if (i < 0) {
            names[0] = name;
        }
        return names;
    }

}
