package au.com.belnebex.util;

import android.content.pm.PackageManager;

import au.com.belnebex.CricketApp;

/**
 * The installed version name and dotted version comparison.
 */
public class AppVersionUtils {

    public static String getAppVersionName() {
        try {
            return CricketApp.getInstance().getPackageManager()
                    .getPackageInfo(CricketApp.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when version is older than other, comparing the dot-separated numbers in turn; missing
     * or non-numeric parts count as 0. For example "1.2" is older than "1.10.1".
     */
    public static boolean isOlderVersion(String version, String other) {
        String[] a = version == null ? new String[0] : version.split("\\.");
        String[] b = other == null ? new String[0] : other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toNumber(a[i]) : 0;
            int y = i < b.length ? toNumber(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int toNumber(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
