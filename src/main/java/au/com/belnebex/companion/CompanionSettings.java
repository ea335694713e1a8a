/*
 * Loads companion settings from a content provider, but only when the provider's package has the
 * same signature as this app. The first column of the first row is JSON, which Gson maps onto the
 * fields by field name. Every failure path returns null, and so does a base URL of "DEFAULT" in
 * any case, so AppConfig treats both as having no settings. Apart from the loader, the class holds
 * plain getters and setters.
 */
package au.com.belnebex.companion;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

@SuppressLint("ParcelCreator")
public final class CompanionSettings implements Parcelable {

    public static final String PROVIDER_AUTHORITY = "au.com.belnebex.companion.contentprovider";
    public static final Uri CONTENT_URI =
        Uri.parse("content://" + PROVIDER_AUTHORITY + "/" + "settings");
    private String name;
    /**
     * Filled from the JSON key "url" and exposed as the base URL.
     */
    private String url;
    private int timeout;
    private boolean enableLogs;
    private boolean enableSsl;
    private String minimumVersion;
    private boolean bralevikTestAnalytics;

    public static CompanionSettings getCompanionSettings(Application application) {
        PackageManager packageManager = application.getPackageManager();
        ProviderInfo providerInfo =
            packageManager.resolveContentProvider(PROVIDER_AUTHORITY, 0);
        // The provider is not installed, so there are no settings.
        if (providerInfo == null) {
            return null;
        }

        String exposingPackageName = application.getPackageName();
        String containingPackageName = providerInfo.packageName;

        int checkResult =
            packageManager.checkSignatures(exposingPackageName, containingPackageName);
        // Any result other than SIGNATURE_MATCH, including a missing package, means the data is
        // not read.
        if (checkResult != PackageManager.SIGNATURE_MATCH) {
            return null;
        }

        try {

            // A null cursor or an empty result throws inside this try, and the outer catch then
            // returns null.
            Cursor cursor = application.getContentResolver().query(CONTENT_URI, null, null, null, null);
            String res;
            try {
                // Only the first row's first column is read. The result of moveToFirst is not
                // checked, so an empty cursor fails at getString.
                cursor.moveToFirst();

                res = cursor.getString(0);
            } finally {
                // The cursor is closed even when getString throws.
                cursor.close();
            }

            Gson gson = new Gson();
            CompanionSettings cs = gson.fromJson(res, CompanionSettings.class);

            // A JSON without "url" throws here and is caught, so it also ends in null.
            boolean invalidConfig = cs.getBaseUrl().equalsIgnoreCase("DEFAULT");

            return invalidConfig ? null : cs;

        } catch (Exception e) {
            return null;
        }
    }

    public boolean isBralevikTestAnalytics() {
        return bralevikTestAnalytics;
    }

    public void setBralevikTestAnalytics(boolean bralevikTestAnalytics) {
        this.bralevikTestAnalytics = bralevikTestAnalytics;
    }

    public String getMinimumVersion() {
        return this.minimumVersion;
    }

    public void setMinimumVersion(String minimumVersion) {
        this.minimumVersion = minimumVersion;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getBaseUrl() {
        return url;
    }

    public void setBaseUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnableLogs() {
        return enableLogs;
    }

    public void setEnableLogs(boolean enableLogs) {
        this.enableLogs = enableLogs;
    }

    public boolean isEnableSSL() {
        return enableSsl;
    }

    public void setEnableSSL(boolean enableSsl) {
        this.enableSsl = enableSsl;
    }

    @Override
    public String toString() {
        // May return null when the JSON had no "name".
        return name;
    }

    ///////////////////////////////////////////////////////////////////////////
    // PARCELABLE
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
