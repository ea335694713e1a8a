// Stand-in for the Welcome Interruption SDK (com.welcomeinterruption.wisdk), which no registry serves; it carries the shrunk names the code calls. No WI service is reached.
package com.welcomeinterruption.wisdk;

import org.json.JSONObject;

/** The SDK configuration for one app id and key. */
public class TesConfig {
    private final String appId;
    private final String apiKey;
    /** The environment, e.g. "prod". */
    public String a;
    public boolean M;
    public boolean r;
    public int E;
    /** The authentication details. */
    public JSONObject s;

    public TesConfig(String appId, String apiKey) {
        this.appId = appId;
        this.apiKey = apiKey;
    }
}
