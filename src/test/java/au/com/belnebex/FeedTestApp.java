package au.com.belnebex;

import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.feed.CompanionStandIn;
import au.com.belnebex.feed.FeedServer;
import au.com.belnebex.feed.OttServers;
import au.com.belnebex.util.SecurePreferences;

import com.brightcove.player.edge.Catalog;
import com.gigya.socialize.android.GSAPI;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The app as the tests start it (robolectric.properties): the feed stand-in serves a data folder
 * and the companion stand-in points the app at it before CricketApp reads the companion settings
 * and starts the config boot. Tests write the documents they need into {@link #data()}.
 */
public class FeedTestApp extends CricketApp {

    private static File data;
    private static String authority;

    public static File data() {
        return data;
    }

    public static String authority() {
        return authority;
    }

    /** The folder the feed serves: a new empty one for each test. */
    protected File dataFolder() throws IOException {
        return Files.createTempDirectory("feed").toFile();
    }

    @Override
    public void onCreate() {
        try {
            // process-wide singletons (the config manager, the loaded series, the sign-in manager and service,
            // the preference stores and their shared editor) outlive a test in Robolectric; every
            // test is a fresh app start
            clear(RemoteConfigManager.class, "instance");
            clear(CricketApp.class, "matchController");
            clear(CricketApp.class, "socialManager");
            clear(GSAPI.class, "instance");
            clear(AppPreferences.class, "instance");
            clear(SecurePreferences.class, "editor");
            clear(au.com.fenlelix.ottplayersdk.di.OTTPlayerSDKComponentKt.class, "sdkComponent");
            FeedServer.stop();
            data = dataFolder();
            authority = FeedServer.start(data);
            CompanionStandIn.install(this, authority);
            // the Brightcove catalogue stand-in reads its documents from the feed's catalog folder
            System.setProperty(Catalog.BASE_URL_PROPERTY, "https://" + authority + "/catalog");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private Resources ottSettings;

    /** The OTT SDK reads its URL settings from the application's resources: they name the OTT stand-in. */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (ottSettings == null) {
            ottSettings = OttServers.urlSettings(resources, FeedTestApp::authority);
        } else if (!ottSettings.getConfiguration().equals(resources.getConfiguration())) {
            ottSettings.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
        }
        return ottSettings;
    }

    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field value = type.getDeclaredField(field);
        value.setAccessible(true);
        value.set(null, null);
    }

    /** Runs the main looper until the condition holds (Volley answers from its own threads). */
    public static void settle(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's clock run as the wall's (settle waits 20 ms a turn): polls on it, such as the splash's and the background login's, run. */
    public static boolean idled(boolean done) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return done;
    }

    /** Writes a feed document (a path under {@link #data()}). */
    public static void write(String path, String json) {
        try {
            File file = new File(data, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An app on the device (mail, Facebook) that takes shared text, as the share sheet offers it. */
    public static void installShareApp(String packageName, String activityName) throws IntentFilter.MalformedMimeTypeException {
        ComponentName app = new ComponentName(packageName, activityName);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, send);
    }

    /** The texts a person sees under the view (the visible views under it, on screen or in a widget host). */
    public static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** Taps the shown text as a person does: the view (or the row holding it) that takes the tap. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown text view with this text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
            return (TextView) root;
        }
        if (root.getVisibility() == View.VISIBLE && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
