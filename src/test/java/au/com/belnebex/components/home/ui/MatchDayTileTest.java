/*
 * Robolectric checks of the home screen's match-day tile and of a bowler's playing style. FeedApp
 * writes a temporary remote-config file that sets showAtMatch, and points the remote config at it
 * through a system property. The tile test serves one live gameday match, grants the location
 * permissions, boots the app through BackgroundLoginActivity, builds MainActivity and feeds a GPS
 * fix at the venue. It then expects the tile to appear, and a tap on it to start MatchDayActivity
 * for that match. tearDown undoes the shared state: the feed server, the property and the
 * MatchDayController singleton.
 */
package au.com.belnebex.components.home.ui;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.FeedTestApp;
import au.com.belnebex.components.matchday.controller.AzurePlayerController;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.components.matchday.ui.MatchDayActivity;
import au.com.belnebex.feed.FeedServer;
import au.com.belnebex.ui.BackgroundLoginActivity;
import au.com.belnebex.ui.MainActivity;

import com.cricketnetwork.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home screen's match-day tile: with the location allowed, the device's position at the venue
 * of a gameday match shows the tile, and a tap opens that match's match day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MatchDayTileTest.FeedApp.class)
public class MatchDayTileTest {

    /** The app with a remote config that shows match day. */
    public static class FeedApp extends FeedTestApp {
        /**
         * The config file is written and its path published before the base folder is returned.
         * tearDown clears the property so it does not carry over to a later test.
         */
        @Override
        protected File dataFolder() throws IOException {
            // A temp file gives each app start its own config file, so runs never write to the
            // same one.
            File remote = File.createTempFile("remote-config", ".properties");
            Files.write(remote.toPath(), "showAtMatch=true\n".getBytes(StandardCharsets.UTF_8));
            System.setProperty(FirebaseRemoteConfig.SETTINGS_FILE_PROPERTY, remote.getPath());
            return super.dataFolder();
        }
    }

    /**
     * One match document is used both as the fixtures entry and as the summary's match detail, so
     * both agree on id 2001. Its venue latitude -37.8199 and longitude 144.9834 are the exact
     * values the simulated GPS fix reports.
     */
    private static final String MATCH = "{\"id\":2001,\"name\":\"1st Test\",\"status\":\"LIVE\",\"isGamedayEnabled\":true,"
            + "\"startDateTime\":\"{now-5h}\",\"endDateTime\":\"{now+4d}\",\"series\":{\"id\":1001,\"name\":\"Test Series\"},"
            + "\"homeTeam\":{\"id\":11,\"name\":\"Australia\",\"shortName\":\"AUS\"},"
            + "\"awayTeam\":{\"id\":12,\"name\":\"England\",\"shortName\":\"ENG\"},"
            + "\"venue\":{\"name\":\"Melbourne Cricket Ground\",\"latitude\":\"-37.8199\",\"longitude\":\"144.9834\"}}";

    /**
     * The feed server is stopped first, then the config property is cleared, then the controller
     * singleton is reset.
     */
    @After
    public void tearDown() throws ReflectiveOperationException {
        FeedServer.stop();
        System.clearProperty(FirebaseRemoteConfig.SETTINGS_FILE_PROPERTY);
        // the controller singleton outlives the test: the next app starts without a match day
        Field instance = MatchDayController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The first argument is null because the field is static; setting it to null drops the
        // instance the test created.
        instance.set(null, null);
    }

    @Test
    public void theDeviceAtTheVenueShowsTheTileThatOpensMatchDay() {
        // The one listed series has id 1001, the same series id the match carries.
        write("series.json", "{\"seriesList\":{\"series\":[{\"id\":1001,\"name\":\"Test Series\",\"status\":\"LIVE\"}]}}");
        write("fixtures.json", "{\"matchList\":{\"matches\":[" + MATCH + "]}}");
        // The summary nests the same match under liveMatch.matchDetail at the path for series
        // 1001, match 2001.
        write("series/1001/matches/2001/summary.json", "{\"liveMatch\":{\"matchDetail\":" + MATCH
                + ",\"meta\":{\"venueName\":\"Melbourne Cricket Ground\"}}}");
        // the person has allowed the app the device location
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Building the login activity boots the app. MainActivity is built only once the match
        // controller exists.
        Robolectric.buildActivity(BackgroundLoginActivity.class).setup();
        settle(() -> CricketApp.getMatchController() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tile view is looked up once and is checked both before and after the location
        // arrives.
        View tile = main.findViewById(R.id.matchday_tile);

        // the home screen asks the GPS for the position once the matches are in
        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Wait until a listener is registered; a location simulated before that would reach
        // nobody.
        settle(() -> !shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // Before any position arrives the tile stays hidden.
        assertEquals(View.GONE, tile.getVisibility());
        Location mcg = new Location(LocationManager.GPS_PROVIDER);
        mcg.setLatitude(-37.8199);
        mcg.setLongitude(144.9834);
        // The fix is stamped with the current time, so it counts as a fresh position.
        mcg.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(mcg);

        settle(() -> tile.getVisibility() == View.VISIBLE);
        tile.performClick();
        // The tap starts MatchDayActivity, which the shadow records as the next started intent.
        Intent matchDay = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDayActivity.class.getName(), matchDay.getComponent().getClassName());
        // The match_model extra is a JSON string, so a substring check on the id is enough to tie
        // it to match 2001.
        assertTrue(matchDay.getStringExtra("match_model").contains("\"id\":2001"));
    }

    @Test
    public void aBayBowlersPlayingStyleGivesTheBowlingHandAndType() {
        // The player document's path carries id 301, the same id the controller is built with
        // below.
        write("players/PlayerId-301.json", "{\"Players\":[{\"Id\":301,\"Name\":\"Sam Carter\",\"Type\":\"Bowler\","
                + "\"BowlingHand\":\"Right-arm\",\"BowlingType\":\"Fast\"}]}");
        // the bay's player as the player bay loads it for the fun facts header
        AzurePlayerController player = new AzurePlayerController(RuntimeEnvironment.getApplication(), null, null, 301);
        // Loading completes later, so settle polls hasPlayers before the style is read.
        player.load(null);
        settle(player::hasPlayers);
        // The expected string is "Bowls" followed by BowlingHand and BowlingType, separated by
        // spaces: "Bowls Right-arm Fast".
        assertEquals("Bowls Right-arm Fast", player.getPlayingStyle());
    }
}
