// Stand-in for the Gigya Socialize SDK (com.gigya.socialize), which no registry serves.
package com.gigya.socialize;

/** Receives the answer to a request sent through GSAPI.sendRequest. */
public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
