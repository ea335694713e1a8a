/*
 * Tests the app's configuration boot end to end under Robolectric. Each test writes JSON under the
 * feed data directory and may point FirebaseRemoteConfig at a properties file through a system
 * property. It then starts a ConfigLoadController and waits until the controller's success
 * callback sets loaded or its error callback reports a failure. setUp resets the
 * RemoteConfigManager singleton and the settings property so every test boots from scratch, and
 * writes a two-series list in which only series 1001 has a themeUrl. The results are read back
 * through CricketApp's theme, notification and sponsor lookups.
 */
package au.com.belnebex.api.controller.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import au.com.belnebex.CricketApp;
import au.com.belnebex.FeedTestApp;
import au.com.belnebex.RemoteConfigManager;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.config.AppGeneralConfigController.NotificationType;
import au.com.belnebex.api.controller.config.AppGeneralConfigController.SPONSOR;
import au.com.belnebex.feed.FeedServer;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The config boot (remote config, series list, series themes) through the app's own classes
 * against the feed stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigBootTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Feed data directory from FeedTestApp.data(); write() resolves every relative path against
     * it.
     */
    private File data;
    /**
     * Set only by the success callback given to ConfigLoadController; boot() waits on it, and the
     * failure test checks that it stays false.
     */
    private boolean loaded;
    /**
     * Filled only by the failure test's error callback; that test waits until it holds at least
     * one error.
     */
    private final List<ControllerError> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the app's own boot has used the manager, a process-wide singleton: this boot gets a new one
        Field instance = RemoteConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The receiver is null because the field is static; Field.set ignores the receiver for
        // static fields.
        instance.set(null, null);
        // Clears any settings file left by an earlier test so that a boot without fetched values
        // really has none; tearDown clears it again.
        System.clearProperty(FirebaseRemoteConfig.SETTINGS_FILE_PROPERTY);
        data = FeedTestApp.data();
        // Series 1001's themeUrl "themes/1001" matches the themes/1001.json file the first test
        // writes, while series 1002 has no theme to fetch.
        write("series.json", "{\"seriesList\":{\"series\":["
                + "{\"id\":1001,\"name\":\"Tests\",\"status\":\"LIVE\",\"themeUrl\":\"themes/1001\"},"
                + "{\"id\":1002,\"name\":\"ODIs\",\"status\":\"UPCOMING\"}]}}");
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one whose boot fails.
        FeedServer.stop();
        System.clearProperty(FirebaseRemoteConfig.SETTINGS_FILE_PROPERTY);
    }

    @Test
    public void bootAppliesFetchedConfigAndSeriesThemes() throws IOException {
        // Only primaryfontColor is set, so the assertion on "#123456" shows that the fetched theme
        // replaced the default "#e6f01e".
        write("themes/1001.json", "{\"primaryfontColor\":\"#123456\"}");
        File remote = folder.newFile("remote.properties");
        // notificationTypesEnabled lists only LiveStreams, so MATCH_STARTS is expected off here
        // even though the defaults test finds it on.
        Files.write(remote.toPath(), ("featuredSeriesId=1001\n"
                + "notificationTypesEnabled=[\"LiveStreams\"]\n"
                + "sponsorItems=[{\"screenName\":\"home\",\"sponsorTitle\":\"Home sponsor\"}]\n").getBytes(StandardCharsets.UTF_8));
        // Set before boot() starts the controller, so the boot reads this file.
        System.setProperty(FirebaseRemoteConfig.SETTINGS_FILE_PROPERTY, remote.getPath());

        ConfigLoadController boot = boot();

        assertTrue(boot.isThemeInfoCompleted());
        assertEquals("#123456", CricketApp.getInstance().getTheme(1001).primaryfontColor);
        assertTrue(CricketApp.isNotificationEnabled(NotificationType.LIVE_STREAMS));
        assertFalse(CricketApp.isNotificationEnabled(NotificationType.MATCH_STARTS));
        assertEquals("Home sponsor", CricketApp.getSponsor(SPONSOR.HOME).sponsorTitle);
    }

    @Test
    public void withoutFetchedValuesOrThemeTheDefaultsApply() throws IOException {
        // No theme file and no settings property are written, so both the theme and the
        // notification flags fall back to defaults.
        ConfigLoadController boot = boot();

        assertTrue(boot.isThemeInfoCompleted());
        // ThemeController answers its own default theme when the series theme cannot be had
        assertEquals("#e6f01e", CricketApp.getInstance().getTheme(1001).primaryfontColor);
        // res/xml/default_firebase_config.xml
        assertTrue(CricketApp.isNotificationEnabled(NotificationType.MATCH_STARTS));
        assertFalse(CricketApp.isNotificationEnabled(NotificationType.LIVE_STREAMS));
    }

    @Test
    public void aFailedSeriesListIsReportedAndTheBootDoesNotFinish() throws IOException {
        // Without series.json the feed answers 404 for the series list, and the test expects that
        // code in the first reported error.
        new File(data, "series.json").delete();
        // Builds its own controller instead of calling boot(), because boot() fails the test on
        // any error and waits for loaded.
        ConfigLoadController boot = new ConfigLoadController(RuntimeEnvironment.getApplication(), () -> loaded = true, errors::add);
        boot.start();
        FeedTestApp.settle(() -> !errors.isEmpty());

        assertEquals(404, errors.get(0).getCode());
        assertFalse(loaded);
        assertFalse(boot.isThemeInfoCompleted());
    }

    /**
     * The error callback fails the test outright, so settle only ends once loaded is set. The
     * controller is returned for checks on its theme state.
     */
    private ConfigLoadController boot() throws IOException {
        ConfigLoadController boot = new ConfigLoadController(RuntimeEnvironment.getApplication(),
                () -> loaded = true, error -> fail("boot failed: " + error.getMessage()));
        boot.start();
        FeedTestApp.settle(() -> loaded);
        return boot;
    }


    /**
     * Parent folders are created so that nested paths such as themes/1001.json can be written.
     */
    private void write(String path, String json) throws IOException {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

}
