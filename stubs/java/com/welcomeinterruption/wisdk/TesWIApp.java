// Stand-in for the Welcome Interruption SDK (com.welcomeinterruption.wisdk), which no registry serves. No WI service is reached.
package com.welcomeinterruption.wisdk;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK manager. createManager(Activity) makes the shared instance that manager() returns. It
 * keeps the configuration and the user's details in memory.
 */
public class TesWIApp {
    private static TesWIApp shared;

    /** The listener. */
    public TesWIAppListener listener;
    /** The device token; null, as no WI server registers this device. */
    public String deviceToken;
    private TesConfig config;
    private JSONObject userInfo;

    /** Makes the shared manager on the first call and returns it. */
    public static TesWIApp createManager(Activity activity) {
        if (shared == null) {
            shared = new TesWIApp();
        }
        return shared;
    }

    /** Keeps the details of a notification that started the activity; the stand-in gets none. */
    public void checkAndSaveNotification(Activity activity) {
    }

    /** The shared instance, or null before initialisation. */
    public static TesWIApp manager() {
        return shared;
    }

    /** Whether location monitoring can run; the stand-in has none. */
    public boolean checkPlayServices(Activity activity) {
        return false;
    }

    /** Starts the SDK with the configuration. */
    public void start(TesConfig config) {
        this.config = config;
    }

    /** Stores the user's details and reports success with them. */
    public void updateAccountProfile(JSONObject userInfo, TesApi.TesApiListener callback) {
        this.userInfo = userInfo;
        callback.onSuccess(userInfo);
    }

    /** Told of the SDK's events. */
    public interface TesWIAppListener {
        void onLocationUpdate(TesLocationInfo location);

        void onGeoLocationUpdate(TesLocationInfo location);

        boolean onLocationPermissionCheck(String result, boolean justBlocked);

        void onAutoAuthenticate(int status, JSONObject result, Exception error);

        void onRefreshToken(String token);

        void authorizeFailure(int statusCode, byte[] data, boolean notModified, long networkTimeMs, Map<String, String> headers);

        /** Start-up done, authorized or not. */
        void onStartupComplete(boolean authorized);

        /** New access token. */
        void newAccessToken(String accessToken);

        /** New device token. */
        void newDeviceToken(String deviceToken);

        /** New push token. */
        void newPushToken(String pushToken);

        /** Remote notification. */
        void onRemoteNotification(JSONObject notification);

        /** Remote data notification. */
        void onRemoteDataNotification(JSONObject notification);

        void onWalletNotification(JSONObject notification);

        /** Error of a type. */
        void onError(String errorType, Exception error);
    }
}
