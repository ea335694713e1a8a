// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
// here serves. Values come from the defaults the app sets (an XML resource of
// <entry><key/><value/></entry> elements); fetch() reads the "remote" values from the properties
// file named by the system property firebase.remoteconfig.file (a fetch fails when it is unset or
// unreadable), and activateFetched() makes them the active values.
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    public static final String SETTINGS_FILE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig instance;
    private static Application instanceApplication;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    /**
     * One instance per application (process), like the library's default app.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Application application = currentApplication();
        if (instance == null || instanceApplication != application) {
            instance = new FirebaseRemoteConfig();
            instanceApplication = application;
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /**
     * Reads the defaults from the app's XML resource.
     */
    public void setDefaults(int xmlResourceId) {
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = currentApplication().getResources().getXml(xmlResourceId)) {
            String key = null;
            String text = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    text = null;
                } else if (event == XmlPullParser.TEXT) {
                    text = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = text;
                    } else if ("value".equals(parser.getName()) && key != null) {
                        values.put(key, text != null ? text : "");
                        key = null;
                    }
                    text = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read remote config defaults", e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(values);
        }
    }

    /**
     * Loads the values of the settings file; the task fails when there is none.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        String path = System.getProperty(SETTINGS_FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return Tasks.forException(new IOException("no remote config settings file"));
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        Map<String, String> values = new HashMap<>();
        for (String name : properties.stringPropertyNames()) {
            values.put(name, properties.getProperty(name));
        }
        synchronized (this) {
            fetched = values;
        }
        return Tasks.forResult(null);
    }

    /**
     * Makes the last fetched values the active ones; false when nothing was fetched since.
     */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase(java.util.Locale.US);
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }

    /**
     * The value as a number; 0 when it is not a number.
     */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
