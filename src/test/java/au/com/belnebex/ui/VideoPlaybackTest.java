/*
 * Plays videos through four screens: the Videos tab of MainActivity, a media detail screen turned
 * mid-play, a player given an unknown id, and a match's Media tab with overlays allowed. Each test
 * writes a feed video list and a catalogue document, built by video and catalogue, and then taps
 * through to the video. The checks read the player's shown times or error text, or the floating
 * player's state. tapDayOneHighlightsOnTheVideosTab is shared by the first two tests and returns
 * the intent that its tap starts.
 */
package au.com.belnebex.ui;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static au.com.belnebex.FeedTestApp.tap;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.feed.FeedServer;
import au.com.belnebex.ui.view.VideoPlayerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/**
 * Videos as a person plays them: the player finds the chosen video in the Brightcove catalogue
 * (the feed's catalogue documents) and plays it, full screen or in the floating player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {

    /**
     * A team object with a numeric id, a name and a short name, filled in by String.format.
     */
    private static final String TEAM = "{\"id\":%d,\"name\":\"%s\",\"shortName\":\"%s\"}";

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void videoFromTheVideosTabPlaysFromTheCatalogue() {
        Intent play = tapDayOneHighlightsOnTheVideosTab();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        View player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get().getWindow().getDecorView();
        // the catalogue's duration, then the playhead running
        settle(() -> shown(player).contains("01:11"));
        // Three seconds of main-looper time must take the playhead to 00:03; the assertion message
        // prints every shown text if it does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown(player).toString(), shown(player).contains("00:03"));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void videoPlaysOnFromItsPositionWhenTheScreenTurns() {
        // The controller is kept, not just its activity, so that the configuration change can be
        // applied to it later.
        ActivityController<MediaDetailActivity> detail = Robolectric.buildActivity(MediaDetailActivity.class, tapDayOneHighlightsOnTheVideosTab()).setup();
        View player = detail.get().getWindow().getDecorView();
        settle(() -> shown(player).contains("01:11"));
        // Ten seconds of play before the turn and three after it make 10 + 3 = 13, so 00:13 holds
        // only if the position survives the change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // the person turns the tablet
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange delivers the landscape configuration through the controller, and
        // detail.get() afterwards returns whichever activity instance then holds the screen.
        detail.configurationChange();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The decor view is fetched again because the change may have rebuilt the screen.
        View turned = detail.get().getWindow().getDecorView();
        assertTrue(shown(turned).toString(), shown(turned).contains("00:13"));
    }

    /** The catalogued "Day one highlights", tapped on the Videos tab: the activity that the tap starts. */
    private static Intent tapDayOneHighlightsOnTheVideosTab() {
        // The list says 00:01:11 and the catalogue says 71000 ms, both 71 seconds, so the 01:11
        // check holds whichever of the two the player shows.
        write("videos.json", "{\"videos\":[" + video("v1", "Day one highlights") + "]}");
        // The catalogue document is keyed by the same v1 id as the list entry.
        write("catalog/accounts/807051129001/videos/v1.json", catalogue("v1", "Day one highlights", 71000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        tap(screen, "Videos");
        settle(() -> shown(screen).contains("Day one highlights"));
        tap(screen, "Day one highlights");
        // Returns the intent Robolectric recorded for the tap, or null if the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void videoMissingFromTheCatalogueShowsThePlayersError() {
        // No catalogue document is written for v9, so this player has no entry to play.
        Intent play = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("video_id", "v9");
        View player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get().getWindow().getDecorView();
        settle(() -> shown(player).contains("Cannot play video."));
    }

    @Test
    public void matchMediaVideoPlaysInTheFloatingPlayer() {
        String series = "\"series\":{\"id\":1001,\"name\":\"Test Series\"}";
        // One match object serves both the detail and the summary documents, so both requests
        // describe the same live match.
        String match = "{\"id\":2001,\"name\":\"1st Test\"," + series
                + ",\"homeTeam\":" + String.format(TEAM, 11, "Australia", "AUS")
                + ",\"awayTeam\":" + String.format(TEAM, 12, "England", "ENG")
                + ",\"startDateTime\":\"{now-5h}\",\"endDateTime\":\"{now+4d}\",\"status\":\"LIVE\",\"currentInningId\":1}";
        String meta = "\"meta\":{\"matchName\":\"1st Test\",\"isMatchLive\":true,\"currentInningsId\":1," + series + "}";
        write("series/1001/matches/2001/detail.json", "{\"matchDetail\":{\"matchSummary\":" + match + "}," + meta + "}");
        write("series/1001/matches/2001/summary.json", "{\"liveMatch\":{\"matchDetail\":" + match + "," + meta + "}}");
        write("videos.json", "{\"videos\":[" + video("v2", "Carter's cover drives") + "]}");
        // 72000 ms, the catalogue duration of this second video.
        write("catalog/accounts/807051129001/videos/v2.json", catalogue("v2", "Carter's cover drives", 72000));
        // the person has let the app draw over other apps
        ShadowSettings.setCanDrawOverlays(true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class)
                .putExtra("seriesId", "1001").putExtra("matchId", "2001").putExtra("matchName", "1st Test");
        View screen = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        // The Media label is waited for before it is tapped.
        settle(() -> shown(screen).contains("Media"));
        tap(screen, "Media");
        settle(() -> shown(screen).contains("Carter's cover drives"));
        // the match's videos: the series as the series, the match as the filter
        assertTrue(FeedServer.requests().toString(), FeedServer.requests().stream()
                .anyMatch(r -> r.startsWith("GET /videos?") && r.contains("filter=2001") && r.contains("series=1001")));
        tap(screen, "Carter's cover drives");

        // The floating player is read from the app-wide video player manager, not from the match
        // screen's views.
        VideoPlayerView floating = CricketApp.getVideoPlayerManager().getVideoPlayerView();
        // isVideoPlaying is the condition given to settle before the id and text checks run.
        settle(floating::isVideoPlaying);
        assertEquals("v2", floating.getVideoId());
        // With overlay drawing allowed above, the floating player must not be showing the Enable
        // gps text.
        assertFalse(shown(floating).contains("Enable gps"));
    }

    /**
     * Builds one feed list entry; id and videoId both take the given id, and every entry gets the
     * fixed 00:01:11 duration.
     */
    private static String video(String id, String title) {
        return "{\"id\":\"" + id + "\",\"videoId\":\"" + id + "\",\"title\":\"" + title + "\",\"duration\":\"00:01:11\","
                + "\"publishDate\":\"{now-1h}\"}";
    }

    private static String catalogue(String id, String name, int durationMs) {
        // Builds a catalogue document with the given duration in milliseconds and a single HLS
        // source whose path is the id followed by .m3u8.
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"duration\":" + durationMs
                + ",\"published_at\":\"2026-12-01T10:00:00.000Z\",\"sources\":[{\"src\":\"/videos/" + id + ".m3u8\","
                + "\"type\":\"application/x-mpegURL\"}]}";
    }
}
