/*
 * Drives the medium home screen widget providers under Robolectric. render adds a widget through
 * the shadow AppWidgetManager, then builds and starts the update service whose start was recorded.
 * It then reads the RemoteViews the provider keeps in its static cachedViews field and applies
 * them to a FrameLayout, as a launcher would. The tests write feed documents first and then check
 * the texts the applied views show: a match's score and status, the featured match, a saved index
 * past the end of a shorter list, and the news story after arrow taps. One test instead follows a
 * LISTEN tap through a cold start to the radio service.
 */
package au.com.belnebex.widgetprovider;

import static au.com.belnebex.FeedTestApp.idled;
import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.feed.FeedServer;
import au.com.belnebex.ui.LiveDrawerTest;
import au.com.belnebex.ui.BackgroundLoginActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.SplashActivity;

import com.cricketnetwork.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The three medium home screen widgets as a launcher adds them: each update service loads the
 * feed, and the launcher draws the views it pushes (the match's score and status, the story).
 */
@RunWith(RobolectricTestRunner.class)
public class MediumWidgetTest {

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void mediumWidgetsShowTheFeedsMatchAndStory() {
        // One live match with only home scores, so the texts expected below come from homeScore,
        // homeOvers and status.
        write("fixtures.json", "{\"matchList\":{\"matches\":[{\"id\":2001,\"name\":\"1st Test\","
                + "\"series\":{\"id\":1001,\"name\":\"Test Series\"},"
                + "\"homeTeam\":{\"id\":11,\"name\":\"Australia\",\"shortName\":\"AUS\"},"
                + "\"awayTeam\":{\"id\":12,\"name\":\"England\",\"shortName\":\"ENG\"},"
                + "\"startDateTime\":\"{now-5h}\",\"endDateTime\":\"{now+4d}\",\"status\":\"LIVE\","
                + "\"scores\":{\"homeScore\":\"2/187\",\"homeOvers\":\"52.3\",\"awayScore\":\"\",\"awayOvers\":\"\"}}]}}");
        write("news.json", "{\"newsArticles\":[{\"id\":\"n1\",\"url\":\"https://{feed}/news/n1.html\","
                + "\"publishDate\":\"{now-2h}\",\"title\":\"Carter unbeaten on 88\"}]}");

        // The first two layouts show the same match fields and get the same expected texts; the
        // third shows the news title.
        render(AppWidgetProviderMedium1.class, R.layout.widget_medium1, Arrays.asList("2/187", "52.3", "LIVE"));
        render(AppWidgetProviderMedium2.class, R.layout.widget_medium2, Arrays.asList("2/187", "52.3", "LIVE"));
        render(AppWidgetProviderMedium3.class, R.layout.widget_medium3, Arrays.asList("Carter unbeaten on 88"));
    }

    @Test
    @Config(application = LiveDrawerTest.App.class)
    public void listenOnAColdStartPlaysTheLiveMatchsRadio() {
        // A radio stream document tied to fixture 2001 and competition 1001, the live series
        // written next.
        write("views/stream/Country-AU.json", "{\"Fixtures\":[{\"LegacyFixtureId\":2001,\"CompetitionId\":1001,"
                + "\"HomeTeam\":{\"Id\":11,\"Name\":\"Australia\"},\"AwayTeam\":{\"Id\":12,\"Name\":\"England\"},"
                + "\"Streams\":[{\"StreamId\":\"r1\",\"StreamType\":\"Radio Stream\",\"AndroidStreamUrl\":\"https://radio.example/live.m3u8\","
                + "\"Channels\":[{\"ChannelName\":\"Match Radio\",\"ChannelConstantId\":0}]}]}]}");
        write("series.json", "{\"seriesList\":{\"series\":[{\"id\":1001,\"name\":\"Test Series\",\"status\":\"LIVE\"}]}}");
        Application app = RuntimeEnvironment.getApplication();
        // signed in on an earlier start: the device keeps the session in the app's preferences
        AppPreferences.getInstance(app).setGigyaSession("token-1", "secret-1");
        AppPreferences.getInstance(app).setAvsGigyaSession("fan@example.com", "uid-1", "1700000000");
        // The LISTEN action goes straight to onReceive on a new provider instance, and the
        // activity it starts is the one the splash is built from.
        new AppWidgetProviderMedium1().onReceive(app, new Intent(app, AppWidgetProviderMedium1.class).setAction("LISTEN"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The splash must be finishing before the activities it started are read.
        settle(() -> idled(splash.isFinishing()));
        // the splash opens the home screen with the tap's extras, then the background login on top of it
        Intent login = shadowOf(splash).getNextStartedActivity();
        // The first intent taken is the background login's and the next is the home screen's; each
        // is built into its own activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Pausing the home screen before the login's setup and stopping it afterwards follows the
        // order Android uses when one activity covers another.
        main.pause();
        Activity restore = Robolectric.buildActivity(BackgroundLoginActivity.class, login).setup().get();
        main.stop();
        settle(() -> idled(restore.isFinishing()));
        // Once the login has finished, the home screen comes back through restart and resume, as
        // when the activity on top of it closes.
        main.restart().resume();

        settle(() -> idled(shadowOf(app).peekNextStartedService() != null));
        assertEquals("RadioPlay", shadowOf(app).getNextStartedService().getAction());
        // The home screen starts no activity, so the radio plays without another screen opening.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void browsingTheNewsWidgetDoesNotGrowTheViewsItPushes() {
        write("news.json", "{\"newsArticles\":["
                + "{\"id\":\"n1\",\"url\":\"https://{feed}/news/n1.html\",\"publishDate\":\"{now-2h}\",\"title\":\"Carter unbeaten on 88\"},"
                + "{\"id\":\"n2\",\"url\":\"https://{feed}/news/n2.html\",\"publishDate\":\"{now-3h}\",\"title\":\"Rain delays the start\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        // The service is kept so the arrow taps below are handed to the same running instance.
        Service service = render(AppWidgetProviderMedium3.class, R.layout.widget_medium3, Arrays.asList("Carter unbeaten on 88"));

        browse(app, service, "NEXT_NEWS");
        // The size after one NEXT_NEWS tap is the baseline.
        int firstTime = pushedSize();
        // Ten PREVIOUS_NEWS and NEXT_NEWS pairs end on the same second story as the first tap, so
        // an equal size shows that the pushed views did not grow with the taps.
        for (int i = 0; i < 10; i++) {
            browse(app, service, "PREVIOUS_NEWS");
            browse(app, service, "NEXT_NEWS");
        }
        // the same story as after the first tap: what goes to the launcher is no bigger
        assertTrue(shown(launcherView(app, AppWidgetProviderMedium3.class)).contains("Rain delays the start"));
        assertEquals(firstTime, pushedSize());
    }

    /** Taps an arrow of the news widget: the provider hands the tap to the running update service. */
    private static void browse(Application app, Service service, String arrow) {
        new AppWidgetProviderMedium3().onReceive(app, new Intent(app, AppWidgetProviderMedium3.class).setAction(arrow));
        // Robolectric only records started services, so the recorded intent is delivered by hand
        // to the already created service, with start id 2 following the first command's id 1.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
    }

    /** The size of the views the news widget last pushed, as they cross to the launcher. */
    private static int pushedSize() {
        // The parcel is taken from the platform pool, and recycle in finally returns it even when
        // the write throws.
        Parcel parcel = Parcel.obtain();
        try {
            pushed(AppWidgetProviderMedium3.class).writeToParcel(parcel, 0);
            // dataSize is the byte count of the written RemoteViews, the form in which they would
            // cross to the launcher.
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }

    /** Adds the widget (its onUpdate starts the update service) and waits for the launcher's view. */
    @SuppressWarnings("unchecked")
    private static Service render(Class<? extends BaseWidgetProvider> provider, int layout, List<String> texts) {
        Application app = RuntimeEnvironment.getApplication();
        // Creating the widget leaves a recorded service start, which is taken next.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
        Intent update = shadowOf(app).getNextStartedService();
        Service service;
        try {
            // The service class is loaded from the name in the recorded intent, so each provider's
            // own update service is built without being named here.
            service = Robolectric.buildService((Class<? extends Service>) Class.forName(update.getComponent().getClassName()), update)
                    .create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            // A missing service class fails the test as an AssertionError.
            throw new AssertionError(e);
        }
        // the providers push their views by component, which the shadow manager does not take up
        settle(() -> shown(launcherView(app, provider)).containsAll(texts));
        return service;
    }

    private static View launcherView(Application app, Class<?> provider) {
        // Applying the views to a new FrameLayout inflates them as a launcher host would, without
        // the shadow manager.
        return pushed(provider).apply(app, new FrameLayout(app));
    }

    private static RemoteViews pushed(Class<?> provider) {
        try {
            // get(null) reads the value because cachedViews is static; a missing field or a
            // refused access becomes an AssertionError.
            Field pushed = provider.getDeclaredField("cachedViews");
            pushed.setAccessible(true);
            return (RemoteViews) pushed.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void mediumWidgetOpensOnTheFeaturedMatch() {
        String match = "{\"id\":%d,\"name\":\"%s\",\"isFeatured\":%b,"
                + "\"series\":{\"id\":1001,\"name\":\"Test Series\"},"
                + "\"homeTeam\":{\"id\":11,\"name\":\"Australia\",\"shortName\":\"AUS\"},"
                + "\"awayTeam\":{\"id\":12,\"name\":\"England\",\"shortName\":\"ENG\"},"
                + "\"startDateTime\":\"%s\",\"endDateTime\":\"{now+4d}\",\"status\":\"LIVE\","
                + "\"scores\":{\"homeScore\":\"%s\",\"homeOvers\":\"%s\",\"awayScore\":\"\",\"awayOvers\":\"\"}}";
        // the featured match comes first in the feed but started later than the other one
        write("fixtures.json", "{\"matchList\":{\"matches\":["
                + String.format(match, 2002, "2nd Test", true, "{now-2h}", "1/95", "20.1") + ","
                + String.format(match, 2001, "1st Test", false, "{now-5h}", "2/187", "52.3") + "]}}");
        write("news.json", "{\"newsArticles\":[]}");

        // The featured 2nd Test shows 1/95 and 20.1; choosing the earliest start would have shown
        // the 1st Test's 2/187 instead.
        render(AppWidgetProviderMedium1.class, R.layout.widget_medium1, Arrays.asList("1/95", "20.1"));
    }

    @Test
    public void mediumWidgetShowsAShorterListsMatchAfterASavedLaterPosition() {
        write("fixtures.json", "{\"matchList\":{\"matches\":[{\"id\":2002,\"name\":\"2nd Test\","
                + "\"series\":{\"id\":1001,\"name\":\"Test Series\"},"
                + "\"homeTeam\":{\"id\":11,\"name\":\"Australia\",\"shortName\":\"AUS\"},"
                + "\"awayTeam\":{\"id\":12,\"name\":\"England\",\"shortName\":\"ENG\"},"
                + "\"startDateTime\":\"{now-5h}\",\"endDateTime\":\"{now+4d}\",\"status\":\"LIVE\","
                + "\"scores\":{\"homeScore\":\"4/301\",\"homeOvers\":\"88.1\",\"awayScore\":\"\",\"awayOvers\":\"\"}}]}}");
        // the person had moved to the fourth match of a longer list before
        RuntimeEnvironment.getApplication().getSharedPreferences("widget_prefs", 0).edit()
                .putInt("currentIndexWidgetMedium1", 3).commit();

        // With index 3 saved and only one match in the list, the widget must still show that
        // match, whose index is 0.
        render(AppWidgetProviderMedium1.class, R.layout.widget_medium1, Arrays.asList("4/301", "88.1", "LIVE"));
    }
}
