package au.com.belnebex.ui;

import static au.com.belnebex.FeedTestApp.tap;
import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import au.com.belnebex.feed.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The match centre as the home carousel opens it: a live match's summary and its scorecard tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchCentreTest {

    private static final String TEAM = "{\"id\":%d,\"name\":\"%s\",\"shortName\":\"%s\"}";

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void liveMatchShowsItsScoreAndScorecard() {
        String series = "\"series\":{\"id\":1001,\"name\":\"Test Series\"}";
        String match = "{\"id\":2001,\"name\":\"1st Test\"," + series
                + ",\"homeTeam\":" + String.format(TEAM, 11, "Australia", "AUS")
                + ",\"awayTeam\":" + String.format(TEAM, 12, "England", "ENG")
                + ",\"startDateTime\":\"{now-5h}\",\"endDateTime\":\"{now+4d}\",\"status\":\"LIVE\",\"currentInningId\":1,"
                + "\"scores\":{\"homeScore\":\"2/187\",\"homeOvers\":\"52.3\",\"awayScore\":\"\",\"awayOvers\":\"\"}}";
        String meta = "\"meta\":{\"matchName\":\"1st Test\",\"isMatchLive\":true,\"currentInningsId\":1," + series + "}";
        write("series/1001/matches/2001/detail.json", "{\"matchDetail\":{\"matchSummary\":" + match + "}," + meta + "}");
        write("series/1001/matches/2001/summary.json", "{\"liveMatch\":{\"matchDetail\":" + match + "," + meta + "}}");
        write("series/1001/matches/2001/scorecard.json", "{\"fullScorecard\":{\"innings\":[{\"id\":1,"
                + "\"name\":\"Australia 1st Innings\",\"team\":" + String.format(TEAM, 11, "Australia", "AUS")
                + ",\"run\":\"187\",\"over\":\"52.3\",\"wicket\":\"2\",\"batsmen\":[{\"id\":301,\"name\":\"Sam Carter\","
                + "\"runs\":\"88\",\"balls\":\"140\",\"howOut\":\"not out\"}],\"bowlers\":[]}]}}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class);
        intent.putExtra("seriesId", "1001");
        intent.putExtra("matchId", "2001");
        intent.putExtra("matchName", "1st Test");
        MatchDetailActivity activity = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();

        settle(() -> shown(screen).contains("2/187"));
        assertTrue(shown(screen).contains("England"));
        tap(screen, "Scorecard");
        // the not-out batsman's runs carry a star
        settle(() -> shown(screen).contains("Sam Carter") && shown(screen).contains("88*"));
    }
}
