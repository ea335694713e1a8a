// Stand-in for the Gigya Socialize Android SDK (com.gigya.socialize.android), which no registry serves.
package com.gigya.socialize.android;

/** A signed-in session: the token and secret that later requests are made with. */
public class GSSession {
    private final String token;
    private final String secret;

    public GSSession(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
