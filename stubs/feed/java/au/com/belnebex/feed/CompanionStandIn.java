// Stand-in for the companion app, which cannot be had: a content provider at
// content://au.com.belnebex.companion.contentprovider/settings answering the settings JSON that
// points the app at a feed server, in a package signed like the app. Installed into Robolectric's
// package manager; test and start code only.
package au.com.belnebex.feed;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

public final class CompanionStandIn {

    public static final String AUTHORITY = "au.com.belnebex.companion.contentprovider";
    public static final String PACKAGE = "au.com.belnebex.companion";

    private static String baseUrl;

    private CompanionStandIn() {
    }

    /**
     * Installs the companion so that the app reads https://feedAuthority as its API base URL.
     * Must run before the app first builds its AppConfig.
     */
    public static void install(Application app, String feedAuthority) {
        baseUrl = "https://" + feedAuthority;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        Signature[] signatures = {new Signature("0a0b0c0d")};
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;

        ProviderInfo provider = new ProviderInfo();
        provider.authority = AUTHORITY;
        provider.packageName = PACKAGE;
        provider.name = SettingsProvider.class.getName();
        PackageInfo companion = new PackageInfo();
        companion.packageName = PACKAGE;
        companion.signatures = signatures;
        companion.providers = new ProviderInfo[]{provider};
        packages.installPackage(companion);
        packages.addOrUpdateProvider(provider);
        Robolectric.buildContentProvider(SettingsProvider.class).create(provider);
    }

    /**
     * Answers one row whose first column is the settings JSON.
     */
    public static final class SettingsProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            JsonObject settings = new JsonObject();
            settings.addProperty("name", "feed stand-in");
            settings.addProperty("url", baseUrl);
            settings.addProperty("timeout", 30);
            settings.addProperty("enableLogs", true);
            settings.addProperty("enableSsl", true);
            MatrixCursor cursor = new MatrixCursor(new String[]{"settings"});
            cursor.addRow(new Object[]{settings.toString()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "application/json";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
