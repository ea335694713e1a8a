// Stand-in for NPAW Youbora lib6's YouboraLog (not served here): error(String) logs an error,
// warn(String) a warning, error(Exception) an error with its trace.
package com.npaw.youbora.lib6;

import android.util.Log;

public final class YouboraLog {

    private static final String TAG = "Youbora";

    private YouboraLog() {
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(Exception exception) {
        Log.e(TAG, "Exception", exception);
    }
}
