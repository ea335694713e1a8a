package au.com.belnebex.components.home.ui;

import static au.com.belnebex.FeedTestApp.idled;
import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.FeedTestApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.feed.FeedServer;
import au.com.belnebex.ui.BackgroundLoginActivity;
import au.com.belnebex.ui.MainActivity;

import com.cricketnetwork.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.IOException;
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
 * The home ladder of a person who picked a club and signed in on an earlier start: once the stored
 * session is restored, the ladder is the club's league, not the featured series'.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClubLadderTest.FeedApp.class, qualifiers = "w360dp-h2400dp")
public class ClubLadderTest {

    /** The app with a remote config that names the featured series, the clubs' league and its clubs. */
    public static class FeedApp extends FeedTestApp {
        @Override
        protected File dataFolder() throws IOException {
            File remote = File.createTempFile("remote-config", ".properties");
            Files.write(remote.toPath(), ("featuredSeriesId=1001\nbblSeriesId=1004\n"
                    + "bblClubs=[{\"id\":21,\"name\":\"Harbour Hawks\",\"teamType\":\"BBL\",\"teamColour\":\"#0072CE\"}]\n")
                    .getBytes(StandardCharsets.UTF_8));
            System.setProperty(FirebaseRemoteConfig.SETTINGS_FILE_PROPERTY, remote.getPath());
            return super.dataFolder();
        }
    }

    @After
    public void tearDown() {
        FeedServer.stop();
        System.clearProperty(FirebaseRemoteConfig.SETTINGS_FILE_PROPERTY);
    }

    @Test
    public void aRestoredSignInWithAClubShowsTheClubsLeagueLadder() {
        write("series/1001/standings.json", standings(11, "Australia"));
        write("series/1004/standings.json", standings(21, "Harbour Hawks"));
        MainActivity main = homeOfARestoredClubFan();

        settle(() -> shown(main.getWindow().getDecorView()).contains("Harbour Hawks"));
        assertFalse(shown(main.getWindow().getDecorView()).contains("Australia"));
    }

    @Test
    public void theClubsLadderRowShowsTheTeamsLogo() {
        write("series/1004/standings.json", standings(21, "Harbour Hawks").replace("\"position\":1,",
                "\"position\":1,\"logoUrl\":\"https://" + FeedTestApp.authority() + "/logos/21.png\","));
        MainActivity main = homeOfARestoredClubFan();

        settle(() -> shown(main.getWindow().getDecorView()).contains("Harbour Hawks"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.team_logo_nw).getVisibility());
    }

    /** The home of a person who picked club 21 and signed in on an earlier start, once the stored session is restored. */
    private static MainActivity homeOfARestoredClubFan() {
        write("series.json", "{\"seriesList\":{\"series\":[{\"id\":1001,\"name\":\"Test Series\",\"status\":\"LIVE\"}]}}");
        write("fixtures.json", "{\"matchList\":{\"matches\":[]}}");
        write("news.json", "{\"newsArticles\":[]}");
        write("videos.json", "{\"videos\":[]}");
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance(app).setFavouriteClubTeam(21);
        AppPreferences.getInstance(app).setGigyaSession("token-1", "secret-1");
        AppPreferences.getInstance(app).setAvsGigyaSession("fan@example.com", "uid-1", "1700000000");
        // the config boot picks the featured series' ladder while still signed out; the background login then restores the session
        settle(() -> idled(CricketApp.getDataManager().getStandingsSeriesId() == 1001));
        Activity restore = Robolectric.buildActivity(BackgroundLoginActivity.class).setup().get();
        settle(() -> idled(restore.isFinishing()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    private static String standings(int teamId, String name) {
        return "{\"teams\":[{\"id\":" + teamId + ",\"position\":1,\"name\":\"" + name + "\",\"played\":4,\"won\":3,"
                + "\"lost\":1,\"points\":6.0}],\"metaData\":{\"hasPlayed\":true,\"hasWon\":true,\"hasLost\":true,\"hasPoint\":true}}";
    }
}
