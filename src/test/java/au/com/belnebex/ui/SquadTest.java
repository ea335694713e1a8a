/*
 * Builds the series screen for one series from an intent, after writing the series' teams and the
 * players of one team to the feed. The test taps the teams tab by its string resource and then a
 * team by name. It follows the recorded intent into TeamPlayerActivity, whose screen must show
 * both written players.
 */
package au.com.belnebex.ui;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static au.com.belnebex.FeedTestApp.tap;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import au.com.belnebex.feed.FeedServer;

import com.cricketnetwork.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A series' Teams tab lists its teams, and a team opens its squad.
 */
@RunWith(RobolectricTestRunner.class)
public class SquadTest {

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void teamsTabOpensATeamsSquad() {
        // Only team 11 also gets a players document, so Australia is the one team whose squad
        // screen has players to show.
        write("series/1001/teams.json", "{\"seriesTeams\":{\"teams\":[{\"id\":11,\"name\":\"Australia\",\"shortName\":\"AUS\"},"
                + "{\"id\":12,\"name\":\"England\",\"shortName\":\"ENG\"}]}}");
        write("teams/11/players.json", "{\"teamPlayers\":{\"teamName\":\"Australia\",\"players\":["
                + "{\"playerId\":301,\"fullName\":\"Sam Carter\",\"playerType\":\"Batsman\"},"
                + "{\"playerId\":303,\"fullName\":\"Liam Brooks\",\"playerType\":\"Bowler\"}]}}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesDetailActivity.class);
        // The seriesId extra, 1001, is the same id as in the series/1001 teams path written above.
        intent.putExtra("seriesId", "1001");
        intent.putExtra("seriesName", "Test Series");
        Activity series = Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup().get();
        View screen = series.getWindow().getDecorView();

        // The tab is found by its resource text, so a change to that string does not break the
        // tap.
        tap(screen, series.getString(R.string.title_tab_series_team));
        settle(() -> shown(screen).contains("Australia"));
        tap(screen, "Australia");

        // Robolectric records the started intent instead of launching the activity, so the squad
        // screen is built by hand from that intent.
        Intent squad = shadowOf(series).getNextStartedActivity();
        assertEquals(TeamPlayerActivity.class.getName(), squad.getComponent().getClassName());
        View squadScreen = Robolectric.buildActivity(TeamPlayerActivity.class, squad).setup().get().getWindow().getDecorView();
        // Both players must be shown together, which checks the whole list from the players
        // document and not just its first row.
        settle(() -> shown(squadScreen).containsAll(Arrays.asList("Sam Carter", "Liam Brooks")));
    }
}
