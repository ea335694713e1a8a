// Stand-in for the Brightcove Player SDK's analytics.Analytics (not served here): the account and
// names the player would report under, and this run's session key. Nothing is sent.
package com.brightcove.player.analytics;

import java.util.UUID;

public class Analytics {

    private static final String SESSION_KEY = UUID.randomUUID().toString();

    private String account;
    private String destination;
    private String source;

    public static String getSessionKey() {
        return SESSION_KEY;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
