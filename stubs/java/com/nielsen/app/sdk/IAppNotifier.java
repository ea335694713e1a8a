// Stand-in for the Nielsen App SDK (com.nielsen.app.sdk), which no registry serves. Nothing is measured or sent.
package com.nielsen.app.sdk;

/** Told of SDK events (code and description). */
public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int code, String description);
}
