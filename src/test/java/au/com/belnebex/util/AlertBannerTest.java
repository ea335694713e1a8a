/*
 * Sends a received-push broadcast through the application while MainActivity is showing, and
 * checks the match banner that results. BackgroundLoginActivity is built first, and the main
 * screen is built only after settle sees a match controller on CricketApp. The push extras carry
 * the alert text and the series and match ids, which the MatchDetailActivity intent started from
 * the banner must repeat.
 */
package au.com.belnebex.util;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.find;
import static au.com.belnebex.FeedTestApp.tap;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.feed.FeedServer;
import au.com.belnebex.ui.BackgroundLoginActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;

import com.cricketnetwork.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A match alert pushed while the home screen shows: the push service's broadcast reaches the
 * manifest's push receiver, the home screen shows the match banner, and its View opens the match.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertBannerTest {

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void matchBannerViewOpensTheAlertsMatch() {
        // An empty series list gives the background login a series document to load.
        write("series.json", "{\"seriesList\":{\"series\":[]}}");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(BackgroundLoginActivity.class).setup();
        // The condition checks that the app-wide match controller exists before the main screen is
        // built.
        settle(() -> CricketApp.getMatchController() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // as the push service delivers a received push to the app
        Intent push = new Intent("com.urbanairship.push.RECEIVED");
        push.putExtra("com.urbanairship.push.ALERT", "Wicket! Carter out for 88");
        push.putExtra("typeId", "1");
        push.putExtra("seriesId", "1001");
        push.putExtra("matchId", "2001");
        // Sent through the application, so the push receiver registered in the manifest gets it
        // the way a delivered push would reach it.
        app.sendBroadcast(push);
        View screen = main.getWindow().getDecorView();
        settle(() -> find(screen, "Wicket! Carter out for 88") != null);
        // The alert text sits two levels below the banner layout; the id check below confirms that
        // those parents are the match banner and not another view.
        View banner = (View) find(screen, "Wicket! Carter out for 88").getParent().getParent();
        assertEquals(R.id.layout_notification_match, banner.getId());

        // The View action is searched for only inside the banner, by its string resource text.
        tap(banner, app.getString(R.string.txt_view_match));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The series and match ids reach the match screen unchanged from the push extras.
        assertEquals("1001", detail.getStringExtra("seriesId"));
        assertEquals("2001", detail.getStringExtra("matchId"));
        // Opening the match also hides the banner.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
