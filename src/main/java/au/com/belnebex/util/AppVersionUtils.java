package au.com.belnebex.util;

import android.content.pm.PackageManager;

import au.com.belnebex.CricketApp;

/**
 * The running app's version and dotted version comparison.
 */
public final class AppVersionUtils {

    private AppVersionUtils() {
    }

    /**
     * The app's versionName, or "" when unknown.
     */
    public static String getAppVersionName() {
        try {
            String name = CricketApp.getInstance().getPackageManager()
                    .getPackageInfo(CricketApp.getInstance().getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when version is older than other, comparing dotted numbers part by part ("1.9" is
     * older than "1.10"; a missing part counts as 0; non-numeric parts count as 0).
     */
    public static boolean isOlderVersion(String version, String other) {
        String[] a = version == null ? new String[0] : version.split("\\.");
        String[] b = other == null ? new String[0] : other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^0-9].*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
