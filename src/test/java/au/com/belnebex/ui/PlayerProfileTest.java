/*
 * Opens PlayerProfileActivity the way other screens do. Each test writes the player's JSON to the
 * feed and starts the profile through its builder from a plain Activity. It then takes the Intent
 * that start recorded with getNextStartedActivity and builds the profile activity from that
 * Intent. The first test checks the stats tab the profile opens on and the recent tab. The second
 * builds a birth date just under 30 years back in UTC and checks the age in the bio. FeedServer is
 * stopped after each test.
 */
package au.com.belnebex.ui;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static au.com.belnebex.FeedTestApp.tap;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import au.com.belnebex.feed.FeedServer;

import com.cricketnetwork.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A player opened from a match: the stats tab holds the player's innings in that match, and the
 * career and recent stats have tabs of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerProfileTest {

    /**
     * The server each test writes to is stopped afterwards.
     */
    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void profileFromAMatchShowsMatchCareerAndRecentStats() {
        // One career row: 24 Test matches, 44 innings and 1880 runs, with empty bowling and
        // fielding stats.
        String profile = "{\"meta\":{\"fullName\":\"Sam Carter\",\"playerType\":\"Batsman\",\"series\":{\"name\":\"Test Series\"}},"
                + "\"statistics\":{\"careerStats\":[{\"matchTypeName\":\"Test\",\"numberOfMatches\":24,"
                + "\"battingStats\":{\"innings\":44,\"runs\":1880},\"bowlingStats\":{},\"fieldingStats\":{}}]}}";
        // The same profile goes to both the player path and the team's player path.
        write("players/301.json", profile);
        write("teams/1001/players/301.json", profile);
        // Series 1001 and match 2001 are the ids the builder passes below; innings 1 is the one
        // the batting file's meta names.
        write("series/1001/matches/2001/scorecard.json", "{\"fullScorecard\":{\"innings\":[{\"id\":1,\"name\":\"Australia 1st Innings\","
                + "\"team\":{\"id\":11,\"name\":\"Australia\",\"shortName\":\"AUS\"},\"batsmen\":[],\"bowlers\":[]}]}}");
        // The player's innings in the match: 11 fours and 2 sixes among the run counts, and one
        // shot in the wheel.
        write("series/1001/matches/2001/innings/1/batting/301.json", "{\"meta\":{\"currentInningId\":1,"
                + "\"runStats\":{\"one\":7,\"two\":3,\"three\":0,\"four\":11,\"five\":0,\"six\":2}},"
                + "\"battingWheel\":{\"shots\":[{\"batsmanId\":301,\"run\":\"4\",\"angle\":\"45\",\"distance\":\"90\"}]}}");

        // as a scorecard opens it: the player, the series and match, on the stats tab
        Activity scorecard = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an Intent on the scorecard activity, so the profile is built from
        // that Intent on the next line.
        PlayerProfileActivity.builder().playerId("301").withSeriesId("1001").withMatchId("2001").withTabIndex(1).start(scorecard);
        // The shadow hands back the Intent start recorded, extras and all.
        Activity player = Robolectric.buildActivity(PlayerProfileActivity.class, shadowOf(scorecard).getNextStartedActivity())
                .setup().get();
        View screen = player.getWindow().getDecorView();

        // the stats tab opened on: the innings' run counts by the wheel's toggles
        settle(() -> shown(screen).containsAll(Arrays.asList("4s", "11", "6s")));
        // The other tabs' labels are read from the app's string resources, so the check follows
        // the shown language.
        assertTrue(shown(screen).containsAll(Arrays.asList(player.getString(R.string.player_detail_tab_bio),
                player.getString(R.string.player_detail_tab_video), player.getString(R.string.player_detail_tab_career))));

        // The recent tab is tapped by its resource label.
        tap(screen, player.getString(R.string.player_detail_tab_recent));
        // The series name comes from the profile's meta and 1880 from its career runs.
        settle(() -> shown(screen).containsAll(Arrays.asList("Test Series", "1880")));
    }

    @Test
    public void bioShowsAgeInWholeYearsBeforeTheBirthday() {
        // born 30 years ago less three days: 29 until the birthday comes
        Calendar born = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Taking 30 years off and then adding 3 days puts the birthday three days ahead, so the
        // age in full years is 29.
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DAY_OF_MONTH, 3);
        // Fixing the hour at noon keeps the time of day the test runs at out of the birth date.
        born.set(Calendar.HOUR_OF_DAY, 12);
        // The date is written as UTC with a literal Z, the form dateOfBirth takes here.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The career stats are left empty, since only the bio is checked.
        String profile = "{\"meta\":{\"fullName\":\"Joe Lane\",\"playerType\":\"Batsman\",\"dateOfBirth\":\""
                + utc.format(born.getTime()) + "\"},\"statistics\":{\"careerStats\":[]}}";
        // The same profile goes to both the player path and the team's player path.
        write("players/302.json", profile);
        write("teams/1001/players/302.json", profile);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Tab 0 with no match id opens the profile without a match.
        PlayerProfileActivity.builder().playerId("302").withSeriesId("1001").withTabIndex(0).start(home);
        Activity player = Robolectric.buildActivity(PlayerProfileActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        View screen = player.getWindow().getDecorView();

        // Waits for the age label before reading the age.
        settle(() -> shown(screen).contains(player.getString(R.string.player_detail_bio_age)));
        // shown returns a list of texts, and contains compares whole texts, so "29" must be a text
        // of its own and "30" must appear nowhere as one.
        assertTrue(shown(screen).contains("29"));
        assertFalse(shown(screen).contains("30"));
    }
}
