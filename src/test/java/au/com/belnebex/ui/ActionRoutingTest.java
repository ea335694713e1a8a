package au.com.belnebex.ui;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import au.com.belnebex.CricketApp;
import au.com.belnebex.feed.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A widget's match tap on a cold start: the splash hands its extras to the main screen, whose
 * "action" extra opens that match's detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionRoutingTest {

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void matchDetailActionOpensTheWidgetsMatch() {
        write("series.json", "{\"seriesList\":{\"series\":[]}}");
        Robolectric.buildActivity(BackgroundLoginActivity.class).setup();
        settle(() -> CricketApp.getMatchController() != null);

        // as the widget providers build it for a cold start, and as the splash passes it on
        Intent widget = new Intent(Intent.ACTION_MAIN);
        widget.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        widget.putExtra("seriesId", "1001");
        widget.putExtra("matchId", "2001");
        widget.putExtra("name", "1st Test");
        widget.putExtra("hasTheme", true);
        widget.putExtra("action", "match_detail");
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        main.putExtras(widget);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("seriesId"));
        assertEquals("2001", detail.getStringExtra("matchId"));
        assertEquals("1st Test", detail.getStringExtra("matchName"));
        assertTrue(detail.getBooleanExtra("isMatchTheme", false));
    }
}
