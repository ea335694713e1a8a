// Stand-in for NPAW Youbora lib6's YouboraLog (not served here), with the shrunk names the code
// calls: a(String) logs an error, b(String) a warning, a(Exception) an error with its trace.
package com.npaw.youbora.lib6;

import android.util.Log;

public final class YouboraLog {

    private static final String TAG = "Youbora";

    private YouboraLog() {
    }

    public static void a(String message) {
        Log.e(TAG, message);
    }

    public static void b(String message) {
        Log.w(TAG, message);
    }

    public static void a(Exception exception) {
        Log.e(TAG, "Exception", exception);
    }
}
