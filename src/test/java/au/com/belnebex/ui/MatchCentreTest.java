/*
 * Drives the match centre under Robolectric against files written to the test feed. Each test
 * writes a match's detail, summary and other JSON with write, then opens MatchDetailActivity
 * through openMatch. It waits with settle until the decor view's shown texts hold what it expects,
 * tapping tabs by their labels along the way. writeLiveTest and writeLiveOdi build the two live
 * matches the tests share, and the paths they write must carry the same series and match ids later
 * passed to openMatch. laterShown moves the main looper's clock on before reading texts, for views
 * that bind late. The last test skips the screen and feeds a MatchSummaryController straight into
 * the info view.
 */
package au.com.belnebex.ui;

import static au.com.belnebex.FeedTestApp.tap;
import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.feed.FeedServer;
import au.com.belnebex.ui.view.MatchSummaryInfoViewNew;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The match centre as the home carousel opens it: a live match's summary and its scorecard tab,
 * on a phone and on a tablet, and the tablet's news tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchCentreTest {

    /**
     * JSON for one team, filled by String.format with its numeric id, name and short name; for
     * example (11, "Australia", "AUS") gives {"id":11,"name":"Australia","shortName":"AUS"}.
     */
    private static final String TEAM = "{\"id\":%d,\"name\":\"%s\",\"shortName\":\"%s\"}";

    /**
     * Each test starts and writes its own feed files, and the server is stopped after each one.
     */
    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void liveMatchShowsItsScoreAndScorecard() {
        // A live Test with Australia on 2/187 after 52.3 overs and the away side yet to bat; the
        // empty last argument adds no meta fields.
        writeLiveTest("{now-5h}", ",\"scores\":{\"homeScore\":\"2/187\",\"homeOvers\":\"52.3\",\"awayScore\":\"\",\"awayOvers\":\"\"}", "");
        // The path carries series 1001 and match 2001, the ids writeLiveTest uses, so the
        // Scorecard tab reads this file; its one batsman has howOut "not out".
        write("series/1001/matches/2001/scorecard.json", "{\"fullScorecard\":{\"innings\":[{\"id\":1,"
                + "\"name\":\"Australia 1st Innings\",\"team\":" + String.format(TEAM, 11, "Australia", "AUS")
                + ",\"run\":\"187\",\"over\":\"52.3\",\"wicket\":\"2\",\"batsmen\":[{\"id\":301,\"name\":\"Sam Carter\","
                + "\"runs\":\"88\",\"balls\":\"140\",\"howOut\":\"not out\"}],\"bowlers\":[]}]}}");

        // The three extras match the ids and name of the match written above.
        View screen = openMatch("1001", "2001", "1st Test");

        // The home score comes from the summary, so once it shows, that file has been bound and
        // the away team's name can be checked at once.
        settle(() -> shown(screen).contains("2/187"));
        assertTrue(shown(screen).contains("England"));
        // The tab is found by its visible label.
        tap(screen, "Scorecard");
        // the not-out batsman's runs carry a star
        settle(() -> shown(screen).contains("Sam Carter") && shown(screen).contains("88*"));
    }

    /**
     * The qualifiers give a screen 800 dp wide and 1280 dp high at xhdpi, which the test names
     * treat as a tablet.
     */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void tabletLiveMatchShowsItsBowlerAndScorecard() {
        // The bowler's teamId 22 is South Africa, the away side, bowling at Pakistan; 38 runs over
        // 8 overs gives the economy 38 / 8 = 4.75.
        String bowler = "{\"id\":501,\"name\":\"Rian Botha\",\"imageURL\":\"\",\"wickets\":\"2\",\"runsAgainst\":\"38\","
                + "\"economy\":\"4.75\",\"maiden\":\"1\",\"wide\":\"1\",\"noBall\":\"0\",\"bowlerOver\":\"8\",\"teamId\":\"22\"}";
        // The summary gets the current bowler, one partnership of 52 + 30 = 82 runs off 50 + 41 =
        // 91 balls, and the facing batter on 96.
        writeLiveOdi(",\"currentbowler\":" + bowler + ",\"partnerships\":[{\"player1Id\":\"311\",\"player1Name\":\"Imran Qadir\","
                + "\"player1RunsScored\":\"52\",\"player1BallsFaced\":\"50\",\"player2Id\":\"312\",\"player2Name\":\"Asad Mir\","
                + "\"player2RunsScored\":\"30\",\"player2BallsFaced\":\"41\",\"partnershipRuns\":\"82\",\"partnershipBalls\":\"91\"}],"
                + "\"currentBatters\":[{\"id\":311,\"name\":\"Imran Qadir\",\"runs\":\"96\",\"ballsFaced\":\"101\",\"teamId\":\"21\","
                + "\"isFacing\":true,\"howOut\":\"not out\",\"order\":1}]");
        // The scorecard lists the same batter and bowler by id, 311 and 501, as the summary.
        write("series/1101/matches/2101/scorecard.json", "{\"fullScorecard\":{\"innings\":[{\"id\":1,"
                + "\"name\":\"Pakistan 1st Innings\",\"team\":" + String.format(TEAM, 21, "Pakistan", "PAK")
                + ",\"run\":\"201\",\"over\":\"38.2\",\"wicket\":\"3\",\"batsmen\":[{\"id\":311,\"name\":\"Imran Qadir\","
                + "\"runs\":\"96\",\"balls\":\"101\",\"howOut\":\"not out\",\"fowOrder\":\"1\"}],\"bowlers\":[{\"id\":501,"
                + "\"name\":\"Rian Botha\",\"imageURL\":\"\",\"overs\":\"8\",\"maidens\":\"1\",\"runsConceded\":\"38\","
                + "\"wickets\":\"2\",\"economy\":\"4.75\"}]}]}}");

        // Series 1101 and match 2101 match the paths writeLiveOdi writes.
        View screen = openMatch("1101", "2101", "1st ODI");

        // the summary binds its cards after a delay; the current bowler's card splits the name in two
        settle(() -> laterShown(screen).contains("Botha") && shown(screen).contains("Scorecard"));
        // The tab label is already shown, since the condition above waited for it.
        tap(screen, "Scorecard");
        // laterShown idles the looper first, so the shown call after it in the condition reads the
        // texts of the same settled moment.
        settle(() -> laterShown(screen).contains("Imran Qadir") && shown(screen).contains("Rian Botha"));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void tabletNewsTabShowsTheMatchNews() {
        // No extra summary fields: this test needs only the match to be live.
        writeLiveOdi("");
        String news = "{\"newsArticles\":[{\"id\":\"%s\",\"title\":\"%s\",\"publishDate\":\"{now-1h}\",\"url\":\"https://{feed}/news/%1$s.html\"}]}";
        // General news, which the match's tab is expected to leave out.
        write("news.json", String.format(news, "g1", "Squad named for the winter tour"));
        // The match's own news, at a path that carries match id 2101.
        write("news/filter-2101.json", String.format(news, "m1", "Qadir's 96 lifts Pakistan"));

        View screen = openMatch("1101", "2101", "1st ODI");

        settle(() -> shown(screen).contains("News and videos"));
        tap(screen, "News and videos");
        settle(() -> shown(screen).contains("Qadir's 96 lifts Pakistan"));
        // Only the filtered file's article may appear, so the general one must be absent.
        assertFalse(shown(screen).contains("Squad named for the winter tour"));
    }

    @Test
    public void commentaryShowsOversThatArriveAfterAnEmptyFirstLoad() {
        // Both the match's scores and the scorecard's first innings are left without runs, and the
        // meta field ends in a comma because writeLiveTest puts it straight before
        // currentInningsId.
        writeLiveTest("{now-1h}", "", "\"hasCommentary\":true,");
        // Innings 1 exists but with 0 runs, no batsmen and no bowlers.
        write("series/1001/matches/2001/scorecard.json", "{\"fullScorecard\":{\"innings\":[{\"id\":1,"
                + "\"name\":\"Australia 1st Innings\",\"team\":" + String.format(TEAM, 11, "Australia", "AUS")
                + ",\"run\":\"0\",\"over\":\"0\",\"wicket\":\"0\",\"batsmen\":[],\"bowlers\":[]}]}}");
        // Commentary for innings 1 of team 11, with the overs list filled in through %s.
        String commentary = "{\"commentary\":{\"innings\":[{\"id\":1,\"teamId\":\"11\",\"overs\":[%s]}]}}";
        // the match has just started: no over bowled yet
        write("series/1001/matches/2001/innings/1/commentary.json", String.format(commentary, ""));

        // The commentary file starts out with an empty overs list, as written above.
        View screen = openMatch("1001", "2001", "1st Test");
        settle(() -> shown(screen).contains("Commentary"));
        // The Commentary tab is found by its label once it shows.
        tap(screen, "Commentary");
        // With the overs list empty, the tab shows its empty-state text.
        settle(() -> laterShown(screen).contains("No Commentary yet"));

        // The same path now holds one over, uniqueOverId "1-1", with one ball scored as a four.
        write("series/1001/matches/2001/innings/1/commentary.json", String.format(commentary,
                "{\"id\":101,\"number\":1,\"uniqueOverId\":\"1-1\",\"balls\":[{\"id\":10011,\"ballNumber\":1,\"result\":\"4\","
                + "\"comments\":[{\"ballType\":\"Ball\",\"runs\":\"4\",\"text\":\"James Pike to Sam Carter, FOUR\",\"isFallOfWicket\":false,"
                + "\"videoReplayId\":\"\",\"wickets\":\"0\",\"battingTeamScore\":\"4\",\"batsmanId\":301,\"bowlerId\":401,"
                + "\"batsmanName\":\"Sam Carter\",\"bowlerName\":\"James Pike\"}]}]}"));
        // the commentary refreshes every 30 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // once: the list pages on after the over shown
        settle(() -> laterShown(screen).contains("James Pike to Sam Carter, FOUR")
                && FeedServer.requests().stream().anyMatch(r -> r.contains("pageToken=1-1")));
        // Collections.frequency counts whole texts equal to the line, so the over must show
        // exactly once after the list has paged on.
        assertEquals(1, Collections.frequency(laterShown(screen), "James Pike to Sam Carter, FOUR"));
    }

    /** The Test Series' live 1st Test, Australia v England, started at this time: its detail and summary, with these match and meta fields. */
    private static void writeLiveTest(String started, String matchFields, String metaFields) {
        // Series fragment shared by the match and its meta.
        String series = "\"series\":{\"id\":1001,\"name\":\"Test Series\"}";
        // matchFields is spliced in before the match's closing brace, so it must be empty or start
        // with a comma.
        String match = "{\"id\":2001,\"name\":\"1st Test\"," + series
                + ",\"homeTeam\":" + String.format(TEAM, 11, "Australia", "AUS")
                + ",\"awayTeam\":" + String.format(TEAM, 12, "England", "ENG")
                + ",\"startDateTime\":\"" + started + "\",\"endDateTime\":\"{now+4d}\",\"status\":\"LIVE\",\"currentInningId\":1"
                + matchFields + "}";
        // metaFields sits between isMatchLive and currentInningsId, so it must be empty or end
        // with a comma.
        String meta = "\"meta\":{\"matchName\":\"1st Test\",\"isMatchLive\":true," + metaFields + "\"currentInningsId\":1," + series + "}";
        // The detail file wraps the match under matchSummary.
        write("series/1001/matches/2001/detail.json", "{\"matchDetail\":{\"matchSummary\":" + match + "}," + meta + "}");
        // The summary file wraps the same match and meta under liveMatch.matchDetail.
        write("series/1001/matches/2001/summary.json", "{\"liveMatch\":{\"matchDetail\":" + match + "," + meta + "}}");
    }

    /** The Southern Cup's live 1st ODI, Pakistan v South Africa: its detail, and its summary with these fields. */
    private static void writeLiveOdi(String summaryFields) {
        // Series fragment shared by the match and its meta.
        String series = "\"series\":{\"id\":1101,\"name\":\"Southern Cup\"}";
        String match = "{\"id\":2101,\"name\":\"1st ODI\"," + series
                + ",\"homeTeam\":" + String.format(TEAM, 21, "Pakistan", "PAK")
                + ",\"awayTeam\":" + String.format(TEAM, 22, "South Africa", "SA")
                + ",\"startDateTime\":\"{now-3h}\",\"endDateTime\":\"{now+5h}\",\"status\":\"LIVE\",\"currentInningId\":1,"
                + "\"scores\":{\"homeScore\":\"3/201\",\"homeOvers\":\"38.2\",\"awayScore\":\"\",\"awayOvers\":\"\"}}";
        // Unlike writeLiveTest, the meta here takes no extra fields.
        String meta = "\"meta\":{\"matchName\":\"1st ODI\",\"isMatchLive\":true,\"currentInningsId\":1," + series + "}";
        write("series/1101/matches/2101/detail.json", "{\"matchDetail\":{\"matchSummary\":" + match + "}," + meta + "}");
        // summaryFields follows the meta inside liveMatch, so it must be empty or start with a
        // comma.
        write("series/1101/matches/2101/summary.json",
                "{\"liveMatch\":{\"matchDetail\":" + match + "," + meta + summaryFields + "}}");
    }

    /** The match centre on this match, as a match card opens it. */
    private static View openMatch(String seriesId, String matchId, String matchName) {
        // All three extras are put as strings, ids included.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class);
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("matchId", matchId);
        intent.putExtra("matchName", matchName);
        // setup() takes the activity through create, start and resume, and the decor view returned
        // lets shown and tap see the whole window.
        return Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    /** The texts shown once the main looper's clock has moved on a little. */
    private static List<String> laterShown(View screen) {
        // Moving the clock on by 200 ms runs tasks posted with a delay up to that time before the
        // texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shown(screen);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void tabletCompletedMatchWithABowlerAsPlayerOfTheMatch() {
        String series = "\"series\":{\"id\":1101,\"name\":\"Southern Cup\"}";
        String match = "{\"id\":2101,\"name\":\"1st ODI\"," + series
                + ",\"homeTeam\":" + String.format(TEAM, 21, "Pakistan", "PAK")
                + ",\"awayTeam\":" + String.format(TEAM, 22, "South Africa", "SA")
                + ",\"startDateTime\":\"{now-1d}\",\"endDateTime\":\"{now-16h}\",\"status\":\"COMPLETED\",\"currentInningId\":2,"
                + "\"scores\":{\"homeScore\":\"7/281\",\"homeOvers\":\"50\",\"awayScore\":\"9/240\",\"awayOvers\":\"50\"}}";
        // The meta sets hasCompleted and leaves out isMatchLive.
        String meta = "\"meta\":{\"matchName\":\"1st ODI\",\"hasCompleted\":true,\"currentInningsId\":2," + series + "}";
        // The top batter, who fills both the most-runs award and the batting results.
        String batsman = "{\"id\":311,\"name\":\"Imran Qadir\",\"runs\":\"96\",\"ballsFaced\":\"101\",\"teamId\":\"21\"}";
        // the player of the match is a bowler, listed only in the bowling results
        String awards = ",\"awards\":{\"manOfTheMatchId\":\"501\",\"mostRunsAward\":" + batsman
                + ",\"manOfMatchBattingResults\":[" + batsman + "],\"manOfMatchBowlngResults\":[{\"id\":501,"
                + "\"name\":\"Rian Botha\",\"wickets\":\"5\",\"runsAgainst\":\"38\",\"economy\":\"3.80\",\"teamId\":\"22\"}]}";
        // The detail and summary use the same paths as writeLiveOdi, but for a finished match.
        write("series/1101/matches/2101/detail.json", "{\"matchDetail\":{\"matchSummary\":" + match + "}," + meta + "}");
        // The awards are appended after the meta inside liveMatch.
        write("series/1101/matches/2101/summary.json", "{\"liveMatch\":{\"matchDetail\":" + match + "," + meta + awards + "}}");

        // The ids and name match the files written above.
        View screen = openMatch("1101", "2101", "1st ODI");

        // the award cards are built without a crash, and the match centre stays up
        settle(() -> laterShown(screen).contains("Scorecard"));
    }

    @Test
    public void liveMatchWithNoInningsYetSaysThereIsNoCommentary() {
        // All four score fields are empty and the meta sets hasCommentary, with the trailing comma
        // writeLiveTest needs.
        writeLiveTest("{now-1h}", ",\"scores\":{\"homeScore\":\"\",\"homeOvers\":\"\",\"awayScore\":\"\",\"awayOvers\":\"\"}",
                "\"hasCommentary\":true,");
        // The scorecard has an empty innings list, so no innings id is there for commentary.
        write("series/1001/matches/2001/scorecard.json", "{\"fullScorecard\":{\"innings\":[]}}");

        View screen = openMatch("1001", "2001", "1st Test");

        settle(() -> shown(screen).contains("Commentary"));
        tap(screen, "Commentary");
        // Even with hasCommentary set, the tab falls back to its empty-state text.
        settle(() -> laterShown(screen).contains("No Commentary yet"));
    }

    @Test
    public void matchInfoOfASummaryWithoutItsMatchDetailIsShownWithoutACrash() {
        // the summary has come back without the match's detail, so it has no match controller
        write("series/1001/matches/2001/summary.json", "{\"liveMatch\":{}}");
        // The controller is built with the application context, two no-op callbacks, and the
        // series and match ids of the summary path.
        MatchSummaryController summary = new MatchSummaryController(RuntimeEnvironment.getApplication(), () -> { }, error -> { }, "1001", "2001");
        summary.load(this);
        // Waits until the load has a result before the view binds it.
        settle(summary::hasResult);

        // The view is built on its own, with no activity around it.
        MatchSummaryInfoViewNew info = new MatchSummaryInfoViewNew(RuntimeEnvironment.getApplication());
        info.setMatch(summary);
        // The view must still be visible after binding a summary whose liveMatch is empty.
        assertEquals(View.VISIBLE, info.getVisibility());
    }
}
