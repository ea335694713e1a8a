package au.com.belnebex.util;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.belnebex.CricketApp;

/**
 * The app's private preference store. getEditor() hands out one shared Editor, so values put
 * through one call are written by a later getEditor().commit().
 */
public class SecurePreferences {

    private static final String PREFERENCES_NAME = "secure_preferences";
    private static SharedPreferences.Editor editor;

    public static SharedPreferences getPreferences() {
        return CricketApp.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPreferences().edit();
        }
        return editor;
    }
}
