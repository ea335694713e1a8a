// Stand-in for Google Analytics (com.google.android.gms.analytics): the served play-services-analytics holds only its services. Hits go nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

/** Sends hits (Measurement Protocol parameters) for one tracking id. */
public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
    }
}
