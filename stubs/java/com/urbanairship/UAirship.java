// Stand-in for Urban Airship (com.urbanairship), which no registry serves. No push arrives.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;

/** The Airship singleton, made by takeOff. */
public class UAirship {
    private static UAirship shared;
    private static Context applicationContext;

    private final PushManager pushManager = new PushManager();
    private final NamedUser namedUser = new NamedUser();

    /** Takes off: makes the shared instance. */
    public static void takeOff(Application application, AirshipConfigOptions options) {
        applicationContext = application;
        shared = new UAirship();
    }

    /** The shared instance. */
    public static UAirship shared() {
        return shared;
    }

    /** The application context. */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** The application's package name. */
    public static String getPackageName() {
        return applicationContext.getPackageName();
    }

    /** The named user. */
    public NamedUser getNamedUser() {
        return namedUser;
    }

    /** The push manager. */
    public PushManager getPushManager() {
        return pushManager;
    }
}
