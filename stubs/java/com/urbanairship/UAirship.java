// Stand-in for Urban Airship (com.urbanairship), which no registry serves; it carries the shrunk names the code calls. No push arrives.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;

/** The Airship singleton, made by takeOff: a(Application, AirshipConfigOptions). */
public class UAirship {
    private static UAirship shared;
    private static Context applicationContext;

    private final PushManager pushManager = new PushManager();
    private final NamedUser namedUser = new NamedUser();

    /** takeOff */
    public static void a(Application application, AirshipConfigOptions options) {
        applicationContext = application;
        shared = new UAirship();
    }

    /** The shared instance. */
    public static UAirship a() {
        return shared;
    }

    /** The application context. */
    public static Context h() {
        return applicationContext;
    }

    /** The application's package name. */
    public static String b() {
        return applicationContext.getPackageName();
    }

    /** The named user. */
    public NamedUser n() {
        return namedUser;
    }

    /** The push manager. */
    public PushManager o() {
        return pushManager;
    }
}
