/*
 * Receives analytics calls from page script through @JavascriptInterface methods and forwards them
 * to Firebase Analytics. logEvent parses its JSON parameter string and converts it to a Bundle
 * with parseParams. It then passes the event name and Bundle to the LogEventListener set through
 * setEventListener or, when none is set, directly to FirebaseAnalytics. setUserProperty always
 * writes straight to FirebaseAnalytics.
 */
package au.com.belnebex;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import au.com.belnebex.ui.listener.LogEventListener;
import com.bralevik.common.util.OmLogger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsWebInterface {

    private Context context;
    private FirebaseAnalytics analytics;
    private LogEventListener eventListener;

    public AnalyticsWebInterface(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
        this.context = context;
    }

    public void setEventListener(LogEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @JavascriptInterface
    public void logEvent(String eventName, String jsonParams) {
        logDebug("logEvent: jsonParams" + jsonParams);
        try {
            // Parsed here only to read the optional preload flag; if jsonParams is not valid JSON,
            // the JSONException skips both the listener and Firebase, so the event is dropped.
            JSONObject jsonObject = JSONObjectInstrumentation.init(jsonParams);
            if (jsonObject.has("preload")) {
                logDebug("logEvent: preload from the params" + jsonObject.getBoolean("preload"));
            }

            // A registered listener replaces the Firebase call rather than adding to it.
            if (eventListener != null) {
                eventListener.onLogEventReceived(eventName, parseParams(jsonParams));
            } else {
                analytics.logEvent(eventName, parseParams(jsonParams));
            }
        } catch (JSONException e) {
            OmLogger.error("AnalyticsWebInterface", "logEvent Error:: " + e.getLocalizedMessage());
        }
    }

    @JavascriptInterface
    public void setUserProperty(String name, String value) {
        logDebug("setUserProperty:" + name);
        analytics.setUserProperty(name, value);
    }

    private Bundle parseParams(String jsonParams) {
        // Null or empty input yields an empty Bundle without parsing.
        if (TextUtils.isEmpty(jsonParams)) {
            return new Bundle();
        }
        Bundle bundle = new Bundle();
        try {
            JSONObject eventJSON = JSONObjectInstrumentation.init(jsonParams);
            Iterator iterator = eventJSON.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object value = eventJSON.get(key);
                // Only String, Integer and Double values are copied. For
                // {"a":"x","n":3,"f":1.5,"b":true} the Bundle holds a, n and f, while b is skipped
                // with a warning, as are nested objects, arrays and Long values.
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else {
                    Log.w("AnalyticsWebInterface", "Value for key " + key + " not one of [String, Integer, Double]");
                }
            }
            return bundle;
        } catch (JSONException e) {
            Log.w("AnalyticsWebInterface", "Failed to parse JSON, returning empty Bundle.", e);
            return new Bundle();
        }
    }

    private void logDebug(String message) {
    }
}
