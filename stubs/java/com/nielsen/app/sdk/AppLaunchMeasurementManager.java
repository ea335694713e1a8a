// Stand-in for the Nielsen App SDK (com.nielsen.app.sdk), which no registry serves. Nothing is measured or sent.
package com.nielsen.app.sdk;

import android.content.Context;

public class AppLaunchMeasurementManager {
    public static void appInForeground(Context context) {
    }

    public static void appInBackground(Context context) {
    }
}
