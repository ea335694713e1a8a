package au.com.belnebex;

import au.com.belnebex.feed.CompanionStandIn;
import au.com.belnebex.feed.FeedServer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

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
            // the manager is a process-wide singleton; every test is a fresh app start
            Field instance = RemoteConfigManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            FeedServer.stop();
            data = dataFolder();
            authority = FeedServer.start(data);
            CompanionStandIn.install(this, authority);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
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
}
