/*
 * Holds the single process-wide DatabaseHelper; init creates it on the first call with a non-null
 * context, and later calls do nothing.
 */
package com.npaw.youbora.lib6.offline;

import android.content.Context;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.offline.database.DatabaseHelper;

public class AppDatabaseSingleton {
    private static DatabaseHelper instance;
    public static boolean initialized = false;

    /**
     * Returns null, with a warning, until init has succeeded.
     */
    public static DatabaseHelper getInstance() {
        if (!initialized) {
            YouboraLog.warn("AppDatabaseSingleton.Init(context) has to be called first with a valid context in order to get Instance");
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            if (context != null) {
                instance = new DatabaseHelper(context);
                initialized = true;
                return;
            }
            // A null context leaves the helper unset, so a later init can still succeed.
            YouboraLog.error("Context can't be null");
        }
    }
}
