package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import au.com.belnebex.FeedTestApp;
import au.com.belnebex.components.home.ui.HomeFragment;
import au.com.belnebex.feed.FeedServer;

import com.cricketnetwork.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * A cold start as the launcher makes it: SplashActivity waits for the config boot, a first-time
 * user goes through the onboarding page the remote config names, and MainActivity opens the home
 * section, which shows the feed stand-in's match and stories.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SplashStartTest.FeedApp.class)
public class SplashStartTest {

    private static final File START = new File("src/test/resources/splash-start");
    private static final List<String> FEED_TEXTS = Arrays.asList(
            "Carter unbeaten on 88 as Australia build on day one", "1st Test");

    /** The feed and remote config of this test's own folder. */
    public static class FeedApp extends FeedTestApp {
        @Override
        protected File dataFolder() {
            System.setProperty(FirebaseRemoteConfig.SETTINGS_FILE_PROPERTY, new File(START, "remote-config.properties").getPath());
            return new File(START, "feed");
        }
    }

    @After
    public void tearDown() {
        FeedServer.stop();
        System.clearProperty(FirebaseRemoteConfig.SETTINGS_FILE_PROPERTY);
    }

    @Test
    public void launcherStartGoesThroughOnboardingToTheHomeScreen() {
        SplashActivity splash = startFromLauncher();

        // the splash waits for the config boot, which names the onboarding pages
        // the background login, on top, loads the series list
        Intent login = await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(BackgroundLoginActivity.class.getName(), login.getComponent().getClassName());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // a first-time user sees the age page; its action ends onboarding
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, next).setup().get();
        View action = await(() -> onBoarding.findViewById(R.id.btn_onboarding_action));
        action.performClick();
        Intent main = await(() -> shadowOf(onBoarding).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(onBoarding.isFinishing());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        assertTrue(mainActivity.getCurrentFragment() instanceof HomeFragment);
        String shown = await(() -> FeedTestApp.shown(mainActivity.getWindow().getDecorView()).stream()
                .filter(FEED_TEXTS::contains).findFirst().orElse(null));
        assertNotNull(shown);
    }

    @Test
    public void onboardingPageStillGoesOnAfterTheScreenIsRecreated() {
        SplashActivity splash = startFromLauncher();
        await(() -> shadowOf(splash).getNextStartedActivity());
        Intent next = shadowOf(splash).getNextStartedActivity();

        // the age page, then a rotation rebuilds the screen and its page
        ActivityController<OnBoardingActivity> controller = Robolectric.buildActivity(OnBoardingActivity.class, next).setup();
        await(() -> controller.get().findViewById(R.id.btn_onboarding_action));
        OnBoardingActivity onBoarding = controller.recreate().get();
        View action = await(() -> onBoarding.findViewById(R.id.btn_onboarding_action));
        action.performClick();
        Intent main = await(() -> shadowOf(onBoarding).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void appIsReportedInTheBackgroundAfterADialogPausedTheScreen() {
        ActivityController<MyAccountActivity> screen = Robolectric.buildActivity(MyAccountActivity.class).setup();
        // a dialog pauses the screen and goes, then the home button stops it
        screen.pause().resume().pause().stop();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> "App going to background".equals(log.msg)));
    }

    /** The splash screen, started as the launcher starts it. */
    private static SplashActivity startFromLauncher() {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /**
     * Runs the main looper (network replies arrive from other threads) until the value is there.
     */
    private static <T> T await(Supplier<T> value) {
        long deadline = System.currentTimeMillis() + 20000;
        T result = value.get();
        while (result == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            result = value.get();
        }
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
