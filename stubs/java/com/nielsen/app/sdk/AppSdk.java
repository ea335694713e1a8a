// Stand-in for the Nielsen App SDK (com.nielsen.app.sdk), which no registry serves. Nothing is measured or sent.
package com.nielsen.app.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * One SDK instance for the app's configuration. It keeps the user's opt-out choice in memory.
 * There is no opt-out page to offer, so the opt-out URL is null.
 */
public class AppSdk {
    private boolean optedOut;

    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
    }

    public boolean isValid() {
        return true;
    }

    public String userOptOutURLString() {
        return null;
    }

    /** The opt-out page answers "nielsenappsdk://1" to opt out and "nielsenappsdk://0" to opt back in. */
    public void userOptOut(String optOutUrl) {
        optedOut = optOutUrl != null && optOutUrl.endsWith("1");
    }

    public boolean getOptOutStatus() {
        return optedOut;
    }

    public void loadMetadata(JSONObject metadata) {
    }

    public void stop() {
    }
}
