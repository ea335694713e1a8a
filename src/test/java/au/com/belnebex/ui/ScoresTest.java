/*
 * Writes one live series and three of its matches, one live, one completed and one upcoming. It
 * then runs the background login until CricketApp has a match controller, and only then builds
 * MainActivity. The Scores tab is opened by its label and each list by its radio button's id. At
 * each step the test waits until the chosen list's team shows and the team of the list before it
 * is gone.
 */
package au.com.belnebex.ui;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static au.com.belnebex.FeedTestApp.tap;
import static au.com.belnebex.FeedTestApp.write;

import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.feed.FeedServer;

import com.cricketnetwork.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Scores tab as a person opens it from the tab bar: live, completed and upcoming matches,
 * each list chosen with its radio button.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

    /**
     * JSON for one team, filled with its numeric id, name and short name.
     */
    private static final String TEAM = "{\"id\":%d,\"name\":\"%s\",\"shortName\":\"%s\"}";

    @After
    public void tearDown() {
        // Stops the feed server after each test.
        FeedServer.stop();
    }

    @Test
    public void scoresTabSwitchesBetweenLiveCompletedAndUpcoming() {
        // One live series, 1101, whose dates use the date form of the feed's tokens.
        write("series.json", "{\"seriesList\":{\"series\":[{\"id\":1101,\"name\":\"Southern Cup\",\"status\":\"LIVE\","
                + "\"startDateTime\":\"{date-5d}\",\"endDateTime\":\"{date+20d}\"}]}}");
        // The three matches differ only in ids, status, times, teams and home score; the upcoming
        // one has no score.
        write("fixtures.json", "{\"matchList\":{\"matches\":["
                + match(2101, "LIVE", "{now-3h}", "{now+5h}", 21, "Pakistan", "PAK", 22, "South Africa", "SA", "3/201") + ","
                + match(2102, "COMPLETED", "{now-2d}", "{now-1d}", 23, "West Indies", "WI", 24, "Sri Lanka", "SL", "9/250") + ","
                + match(2103, "UPCOMING", "{now+2d}", "{now+3d}", 25, "Bangladesh", "BAN", 26, "Ireland", "IRE", "") + "]}}");
        // The main screen is built only once the login has set CricketApp's match controller.
        Robolectric.buildActivity(BackgroundLoginActivity.class).setup();
        settle(() -> CricketApp.getMatchController() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();

        tap(screen, "Scores");
        // The live list shows first, so Pakistan is there and the completed match's West Indies is
        // not.
        settle(() -> shown(screen).contains("Pakistan") && !shown(screen).contains("West Indies"));

        // Clicking the radio button by id, not by label, picks the completed list.
        screen.findViewById(R.id.btn_fixtures_completed).performClick();
        settle(() -> shown(screen).contains("West Indies") && !shown(screen).contains("Pakistan"));

        // The upcoming list replaces the completed one.
        screen.findViewById(R.id.btn_fixtures_upcoming).performClick();
        settle(() -> shown(screen).contains("Bangladesh") && !shown(screen).contains("West Indies"));
    }

    /**
     * Builds one match of series 1101, always named "1st ODI" of type ODI; only the home score is
     * set, and the other three score fields stay empty.
     */
    private static String match(int id, String status, String start, String end, int homeId, String home, String homeShort,
            int awayId, String away, String awayShort, String homeScore) {
        return "{\"id\":" + id + ",\"name\":\"1st ODI\",\"cmsMatchType\":\"ODI\",\"series\":{\"id\":1101,\"name\":\"Southern Cup\"},"
                + "\"homeTeam\":" + String.format(TEAM, homeId, home, homeShort)
                + ",\"awayTeam\":" + String.format(TEAM, awayId, away, awayShort)
                + ",\"startDateTime\":\"" + start + "\",\"endDateTime\":\"" + end + "\",\"status\":\"" + status + "\","
                + "\"scores\":{\"homeScore\":\"" + homeScore + "\",\"homeOvers\":\"\",\"awayScore\":\"\",\"awayOvers\":\"\"}}";
    }
}
