package au.com.belnebex.ui;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static au.com.belnebex.FeedTestApp.tap;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.FeedTestApp;
import au.com.belnebex.IntentReceiver;
import au.com.belnebex.components.livestreams.CidLoginPopup;
import au.com.belnebex.feed.FeedServer;
import au.com.belnebex.service.StreamingRadioService;
import au.com.belnebex.ui.view.VideoPlayerView;

import com.cricketnetwork.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * The live group on a live match that has a stream and a radio, from the stream view that is
 * asked for the country the location lookup gives as the app starts: the live drawer lists the
 * match's streams, and the radio actions play the match's radio with its notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveDrawerTest.App.class)
public class LiveDrawerTest {

    /** The app, with the location document served from its start. */
    public static class App extends FeedTestApp {
        @Override
        protected File dataFolder() throws IOException {
            File data = super.dataFolder();
            File location = new File(data, "appconfig/getloc.json");
            location.getParentFile().mkdirs();
            Files.write(location.toPath(), "{\"COUNTRY\":\"AU\",\"LOC\":\"AU\"}".getBytes(StandardCharsets.UTF_8));
            return data;
        }
    }

    private static final String TEAM = "{\"Id\":%d,\"Name\":\"%s\",\"ShortName\":\"%s\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        write("views/stream/Country-AU.json", "{\"Fixtures\":[{\"LegacyFixtureId\":2001,\"CompetitionId\":1001,"
                + "\"HomeTeam\":" + String.format(TEAM, 11, "Australia", "AUS")
                + ",\"AwayTeam\":" + String.format(TEAM, 12, "England", "ENG") + ",\"Streams\":["
                + "{\"StreamId\":\"s1\",\"StreamType\":\"Video Stream\",\"StreamName\":\"Main Stream\","
                + "\"Channels\":[{\"ChannelName\":\"Free\",\"ChannelConstantId\":0}]},"
                + "{\"StreamId\":\"r1\",\"StreamType\":\"Radio Stream\",\"AndroidStreamUrl\":\"https://{feed}/radio/live.m3u8\","
                + "\"Channels\":[{\"ChannelName\":\"Match Radio\",\"ChannelConstantId\":0}]}]}]}");
        write("radio/live.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=64000\nlive-64.m3u8\n");
        // as on a cold start, the country is known by the time the first screen shows
        settle(() -> !CricketApp.getAppState().getCountry().isEmpty());
    }

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void liveDrawerAlertOpensTheDrawerOnTheLiveStreams() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));

        // a live-drawer push comes in while the home screen shows; its banner's button opens the drawer
        Bundle push = new Bundle();
        push.putString("typeId", "8");
        IntentReceiver.dispatchBundle(app, push, "Live now", 3);
        settle(() -> shown(screen).contains("Live now"));
        tap(screen, "View");
        View drawer = activity.findViewById(R.id.right_drawer_container);
        // the drawer slides in as time passes and frames are drawn
        settle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.draw(frame);
            return shown(drawer).contains("Main Stream") && shown(drawer).contains("Match Radio");
        });

        // a free stream needs a signed-in user
        tap(drawer, "Main Stream");
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag("LOGIN_POPUP") instanceof CidLoginPopup);
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.txt_cid_title)));
    }

    @Test
    public void watchLiveAlertPlaysTheFreeStreamToASignedInUser() {
        VideoPlayerView floating = playWatchLiveAlertStream(
                "#EXTM3U\n#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000,RESOLUTION=640x360\ns1-800.m3u8\n");
        assertEquals("s1", floating.getVideoId());
    }

    /** A signed-in user opens a watch-live push whose free stream has this playlist: the floating player, once playing. */
    private VideoPlayerView playWatchLiveAlertStream(String playlist) {
        write("catalog/accounts/807051129001/videos/s1.json", "{\"id\":\"s1\",\"name\":\"Main Stream\",\"duration\":0,"
                + "\"published_at\":\"2026-12-01T10:00:00.000Z\",\"sources\":[{\"src\":\"/streams/s1.m3u8\",\"type\":\"application/x-mpegURL\"}]}");
        write("streams/s1.m3u8", playlist);
        CricketApp.getAppState().setLoggedIn(true);
        // the person has let the app draw over other apps: the stream plays in the floating player
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));

        // a watch-live push comes in; its banner's View opens the drawer on the match's free stream
        Bundle push = new Bundle();
        push.putString("typeId", "7");
        push.putString("matchId", "2001");
        IntentReceiver.dispatchBundle(app, push, "Watch the 1st Test live", 3);
        settle(() -> shown(screen).contains("Watch the 1st Test live"));
        tap(screen, "View");
        // the drawer loads its streams as it slides in; the person accepts the mobile data warning
        settle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.draw(frame);
            return ShadowDialog.getLatestDialog() != null;
        });
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");

        settle(() -> CricketApp.getVideoPlayerManager().getVideoPlayerView() != null);
        VideoPlayerView floating = CricketApp.getVideoPlayerManager().getVideoPlayerView();
        settle(floating::isVideoPlaying);
        return floating;
    }

    @Test
    public void listenPlaysTheLiveMatchRadioWithItsNotification() {
        CricketApp.getAppState().setLoggedIn(true);
        // the widget's LISTEN
        Intent listen = new Intent(app, MainActivity.class).putExtra("action", "listen_radio");
        Robolectric.buildActivity(MainActivity.class, listen).setup();

        settle(() -> shadowOf(app).peekNextStartedService() != null);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("RadioPlay", play.getAction());
        assertEquals("https://" + FeedTestApp.authority() + "/radio/live.m3u8", play.getStringExtra("RadioUrl"));
        assertEquals("Match Radio", play.getStringExtra("RadioName"));
        StreamingRadioService service = Robolectric.buildService(StreamingRadioService.class, play).create().get();
        service.onStartCommand(play, 0, 1);
        settle(() -> shadowOf(service).getLastForegroundNotification() != null);

        // pausing shows the play button, whose tap resumes
        service.onStartCommand(new Intent(app, StreamingRadioService.class).setAction("RadioToggle"), 0, 2);
        settle(() -> notificationView(service).findViewById(R.id.btn_play_pause).getVisibility() == View.VISIBLE);
        notificationView(service).findViewById(R.id.btn_play_pause).performClick();
        Intent toggle = shadowOf(app).getNextStartedService();
        assertEquals("RadioToggle", toggle.getAction());
        service.onStartCommand(toggle, 0, 3);
        settle(() -> notificationView(service).findViewById(R.id.spinner_buffering).getVisibility() == View.VISIBLE);

        // stop ends the radio and its notification
        notificationView(service).findViewById(R.id.btn_stop).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("RadioStop", stop.getAction());
        service.onStartCommand(stop, 0, 4);
        settle(() -> shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void stoppingTheRadioLetsGoOfTheWifiAfterPlayWasAskedTwice() {
        Intent play = new Intent(app, StreamingRadioService.class).setAction("RadioPlay")
                .putExtra("RadioUrl", "https://radio.example/live.m3u8").putExtra("RadioStreamId", "r1");
        StreamingRadioService service = Robolectric.buildService(StreamingRadioService.class, play).create().get();
        service.onStartCommand(play, 0, 1);
        service.onStartCommand(play, 0, 2);
        service.onStartCommand(new Intent(app, StreamingRadioService.class).setAction("RadioStop"), 0, 3);
        settle(() -> shadowOf(service).isStoppedBySelf());
        WifiManager.WifiLock wifiLock = ReflectionHelpers.getField(service, "wifiLock");
        assertFalse(wifiLock.isHeld());
    }

    @Test
    public void aRadioStreamThatFailsStopsAndLetsGoOfTheWifi() {
        // the stream's playlist is not there
        Intent play = new Intent(app, StreamingRadioService.class).setAction("RadioPlay")
                .putExtra("RadioUrl", "https://" + FeedTestApp.authority() + "/radio/gone.m3u8").putExtra("RadioStreamId", "r1");
        StreamingRadioService service = Robolectric.buildService(StreamingRadioService.class, play).create().get();
        service.onStartCommand(play, 0, 1);
        settle(() -> shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
        WifiManager.WifiLock wifiLock = ReflectionHelpers.getField(service, "wifiLock");
        assertFalse(wifiLock.isHeld());
    }

    private View notificationView(StreamingRadioService service) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        FrameLayout parent = new FrameLayout(app);
        View view = notification.contentView.apply(app, parent);
        parent.addView(view);
        return view;
    }

    @Test
    public void aStreamWhoseBandwidthEndsItsLinePlays() {
        // BANDWIDTH is the last attribute of its line, as in many master playlists
        playWatchLiveAlertStream("#EXTM3U\n#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000\ns1-800.m3u8\n");
    }
}
