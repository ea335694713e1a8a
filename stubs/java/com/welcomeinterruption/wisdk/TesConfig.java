// Stand-in for the Welcome Interruption SDK (com.welcomeinterruption.wisdk), which no registry serves. No WI service is reached.
package com.welcomeinterruption.wisdk;

import org.json.JSONObject;

/** The SDK configuration for one app id and key. */
public class TesConfig {
    private final String appId;
    private final String apiKey;
    /** The environment, e.g. "prod". */
    public String environment;
    /** Whether the app asks for the location permission itself. */
    public boolean noPermissionDialog;
    /** Whether the SDK signs in on its own with authCredentials. */
    public boolean authAutoAuthenticate;
    /** The device push types, a sum of type bits. */
    public int deviceTypes;
    /** The authentication details. */
    public JSONObject authCredentials;

    public TesConfig(String appId, String apiKey) {
        this.appId = appId;
        this.apiKey = apiKey;
    }
}
