// Stand-in for the Welcome Interruption SDK (com.welcomeinterruption.wisdk), which no registry serves; it carries the shrunk names the code calls. No WI service is reached.
package com.welcomeinterruption.wisdk;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK manager. b(Activity).d(Activity) makes it the shared instance that f() returns. It keeps
 * the configuration and the user's details in memory.
 */
public class n {
    private static n shared;

    /** The listener. */
    public a_2 v;
    /** The device token; null, as no WI server registers this device. */
    public String D;
    private TesConfig config;
    private JSONObject userInfo;

    public static n b(Activity activity) {
        return new n();
    }

    /** Initialises this manager as the shared one. */
    public void d(Activity activity) {
        shared = this;
    }

    /** The shared instance, or null before initialisation. */
    public static n f() {
        return shared;
    }

    /** Whether location monitoring can run; the stand-in has none. */
    public boolean e(Activity activity) {
        return false;
    }

    /** Applies the configuration. */
    public void a(TesConfig config) {
        this.config = config;
    }

    /** Stores the user's details and reports success with them. */
    public void f(JSONObject userInfo, b_2.b_3 callback) {
        this.userInfo = userInfo;
        callback.a(userInfo);
    }

    /** Told of the SDK's events. */
    public interface a_2 {
        void a(i event);

        void b(i event);

        boolean a(String url, boolean value);

        void a(int code, JSONObject result, Exception error);

        void d(String value);

        void a(int code, byte[] body, boolean value, long time, Map<String, String> headers);

        /** Authorized or not. */
        void a(boolean authorized);

        /** New access token. */
        void a(String accessToken);

        /** New device token. */
        void b(String deviceToken);

        /** New push token. */
        void c(String pushToken);

        /** Remote notification. */
        void a(JSONObject notification);

        /** Remote data notification. */
        void b(JSONObject notification);

        void c(JSONObject value);

        /** Error of a type. */
        void a(String errorType, Exception error);
    }
}
