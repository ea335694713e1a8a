// Stand-in for the Nielsen App SDK (com.nielsen.app.sdk), which no registry serves. Nothing is measured or sent.
package com.nielsen.app.sdk;

import android.app.Application;
import android.content.Context;

import au.com.belnebex.companion.CompanionSettings;

import org.json.JSONObject;

/**
 * One SDK instance for the app's configuration. It keeps the user's opt-out choice in memory.
 * Its opt-out page (nielsen/optout.html) is served on this machine by the server that the
 * companion settings point the app at; without those settings there is no page and the URL is null.
 */
public class AppSdk {
    private boolean optedOut;
    private final String optOutUrl;

    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
        CompanionSettings settings = CompanionSettings.getCompanionSettings((Application) context.getApplicationContext());
        optOutUrl = settings == null ? null : settings.getBaseUrl() + "/nielsen/optout.html";
    }

    public boolean isValid() {
        return true;
    }

    public String userOptOutURLString() {
        return optOutUrl;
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
