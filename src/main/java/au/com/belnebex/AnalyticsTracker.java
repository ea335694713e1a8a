/*
 * Reports screen views and events to Google Analytics, tagging every screen hit with a login-state
 * custom dimension. Each screen method builds a parameter map with hit type "appview" and a screen
 * name from UrlBuilder, then passes it to sendHit. sendHit sends the map through the shared static
 * Tracker and may also forward the screen name to NielsenTracker. Paths registered in the
 * constructor never produce Nielsen metadata.
 */
package au.com.belnebex;

import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.util.UrlBuilder;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bralevik.common.util.OmLogger;

import java.util.HashMap;

public class AnalyticsTracker {
    /**
     * Static, so all instances share it. Each constructor call replaces it with a newly created
     * tracker.
     */
    private static Tracker tracker;
    /**
     * Keyed by the path's hashCode, so lookups match on hash alone.
     */
    private HashMap<Integer, String> screenNames = new HashMap<>();

    /**
     * The paths registered here are the ones for which sendHit never sends Nielsen metadata.
     */
    private AnalyticsTracker() {
        // Obtain the shared Tracker instance.
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(CricketApp.getInstance());
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        registerScreen("nap/splash");
        registerScreen("nap/subscribe/restore-subscription");
        registerScreen("nap/no-data");
        registerScreen("nap/network-error");
        registerScreen("nap/no-connection-error");
        registerScreen("nap/data-error");
        registerScreen("nap/scores-fixtures");
    }

    /**
     * Each call builds a new object, which replaces the shared tracker and rebuilds the screen
     * registry.
     */
    public static AnalyticsTracker newInstance() {
        return new AnalyticsTracker();
    }

    /**
     * True when the path's hash is not registered. Nothing ever adds to the registry after
     * construction, so an unregistered path counts as new on every hit.
     */
    private boolean isNewScreen(String screenName) {
        return !screenNames.containsKey(screenName.hashCode());
    }

    private void registerScreen(String screenName) {
        screenNames.put(screenName.hashCode(), screenName);
    }

    public void trackScreen(String urlPath) {
        UrlBuilder urlBuilder = new UrlBuilder(urlPath);
        HashMap<String, String> params = new HashMap<>();
        params.put("&t", "appview");
        // "&cd" holds the screen name for this hit. sendHit logs it and uses it for the Nielsen
        // check.
        params.put("&cd", urlBuilder.getBasePath());

        // Whether Nielsen metadata is sent depends only on CricketApp.isNielsenEnabled().
        sendHit(params);
    }

    public void trackScreen(String urlPath, boolean sendNielsonEvent) {
        UrlBuilder urlBuilder = new UrlBuilder(urlPath);
        HashMap<String, String> params = new HashMap<>();
        params.put("&t", "appview");
        params.put("&cd", urlBuilder.getBasePath());

        // The caller's flag is used as given, without the app-wide Nielsen check.
        sendHit(params, sendNielsonEvent);
    }

    public void trackEvent(String category, String action, String label) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label);
        tracker.send(eventBuilder.build());
    }

    public void trackScreenWithParams(String section, String seriesIdOrTeam, String matchId, String matchSection) {
        UrlBuilder urlBuilder = new UrlBuilder(section, seriesIdOrTeam, matchId, matchSection);
        HashMap<String, String> params = new HashMap<>();
        params.put("&t", "appview");
        params.put("&cd", urlBuilder.getExtendedUrl());

        sendHit(params);
    }

    /**
     * Nielsen metadata is sent only when the caller asks for it and the app-wide Nielsen switch is
     * on.
     */
    public void trackScreenWithSection(String section, String id, boolean sendNielsonEvent) {
        UrlBuilder urlBuilder = new UrlBuilder(section, id);
        HashMap<String, String> params = new HashMap<>();
        params.put("&t", "appview");
        params.put("&cd", urlBuilder.getFullUrl());

        sendHit(params, sendNielsonEvent && CricketApp.isNielsenEnabled());
    }

    /**
     * Despite the name, this sends an "appview" screen hit, not an event hit, and asks for Nielsen
     * metadata.
     */
    public void trackEvent(String section, String matchId){
        trackScreenWithSection(section, matchId, true);
    }

    /**
     * Error types other than these three send nothing.
     */
    public void trackNetworkError(ControllerError controllerError) {
        if (controllerError.getErrorType() == ControllerError.TYPE_NO_CONNECTION) {
            AnalyticsTracker.newInstance().trackScreen("nap/no-connection-error");
        } else if (controllerError.getErrorType() == ControllerError.TYPE_NETWORK) {
            AnalyticsTracker.newInstance().trackScreen("nap/network-error");
        } else if (controllerError.getErrorType() == ControllerError.TYPE_DATA) {
            AnalyticsTracker.newInstance().trackScreen("nap/data-error");
        }
    }

    private void sendHit(HashMap<String, String> params, boolean sendNielsonEvent) {
        OmLogger.debug("analytics", params.get("&cd"));
        boolean isConnected = CricketApp.getAppState().isLoggedIn();
        String dim1 = isConnected ? "connected" : "none";
        // Custom dimension 1 records login state. For a logged-in user the key "&cd1" gets
        // "connected", and otherwise it gets "none".
        params.put(DimensionKeys.dimensionKey(1), dim1);
        // The dimension is added to the map before sending, so the analytics hit always carries
        // it.
        tracker.send(params);

        String url = params.get("&cd");
        // The check runs after the analytics hit, so a registered path such as "nap/splash" still
        // reaches analytics but never Nielsen.
        if (sendNielsonEvent && isNewScreen(url)) {
            NielsenTracker.sendMetadata(params.get("&cd"));
        }
    }

    private void sendHit(HashMap<String, String> params) {
        sendHit(params, CricketApp.isNielsenEnabled());
    }

    public static final class DimensionKeys {
        /**
         * Builds the parameter key for a custom dimension. For example, index 1 gives "&cd1".
         */
        public static String dimensionKey(int index) {
            return formatDimension("&cd", index);
        }

        private static String formatDimension(String dim, int index) {
            // Indexes below 1 are logged as errors and give an empty string instead of a key.
            if (index < 1) {
                OmLogger.error("Error", "index out of range for " + dim + " (" + index + ")");
                return "";
            }
            return dim + index;
        }
    }
}
