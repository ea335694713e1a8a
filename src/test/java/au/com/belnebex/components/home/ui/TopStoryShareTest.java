/*
 * One Robolectric test of sharing the home screen's featured top story. It serves one live series
 * and one top story, registers an email app as a share target, boots the app and opens
 * MainActivity. Tapping Share must start a chooser whose wrapped ACTION_SEND intent carries the
 * story's title as the subject and its link as the text.
 */
package au.com.belnebex.components.home.ui;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static au.com.belnebex.FeedTestApp.tap;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.FeedTestApp;
import au.com.belnebex.feed.FeedServer;
import au.com.belnebex.ui.BackgroundLoginActivity;
import au.com.belnebex.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's featured top story shares its title and link through the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class TopStoryShareTest {

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void theFeaturedTopStorySharesItsTitleAndLink() throws Exception {
        write("series.json", "{\"seriesList\":{\"series\":[{\"id\":1001,\"name\":\"Test Series\",\"status\":\"LIVE\"}]}}");
        // The line below expects the {feed} part of this url to come back as the feed server's
        // authority.
        write("news/top-stories.json", "{\"newsArticles\":[{\"id\":\"n1\",\"url\":\"https://{feed}/news/n1.html\","
                + "\"publishDate\":\"{now-2h}\",\"title\":\"Carter unbeaten on 88\",\"summaryText\":\"\"}]}");
        // The share target is installed before the home screen is built.
        FeedTestApp.installShareApp("com.android.email", "com.android.email.activity.ComposeActivityEmail");
        Robolectric.buildActivity(BackgroundLoginActivity.class).setup();
        settle(() -> CricketApp.getMatchController() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        // Share is tapped only after the story's title is on screen.
        settle(() -> shown(screen).contains("Carter unbeaten on 88"));

        tap(screen, "Share");

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, so that is the one the
        // subject and text are read from.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Carter unbeaten on 88", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://" + FeedTestApp.authority() + "/news/n1.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
