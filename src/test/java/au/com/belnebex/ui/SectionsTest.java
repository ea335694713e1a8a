/*
 * Builds the main screen once per test in setUp, with two series in the feed, after the background
 * login has set CricketApp's match controller. The activity's controller, the activity and its
 * decor view are kept in fields the tests share. Each test writes the file a section reads,
 * reaches the section through navigateTo or a tab label, and waits with settle for its texts. Some
 * tests reach into fragments by reflection for a controller, a handler or a refresh task.
 * backFromTheArticleWhenTheFeedHas is the common start of the tests on news updates.
 */
package au.com.belnebex.ui;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static au.com.belnebex.FeedTestApp.tap;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import au.com.belnebex.util.NewsResponseHolder;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.ui.fragment.NewsListFragment;
import au.com.belnebex.ui.fragment.content.RefreshingPanelFragment;
import au.com.belnebex.ui.fragment.content.MoreFragment;

import au.com.belnebex.CricketApp;
import au.com.belnebex.feed.FeedServer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen's sections as a person opens them from the drawer and the tab bar, each listing
 * what the feed holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    /**
     * Kept so a test can pause the activity after setup.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private View screen;

    @Before
    public void setUp() {
        // A live series 1001 and an upcoming series 1002, both in series.json.
        write("series.json", "{\"seriesList\":{\"series\":[" + series(1001, "Test Series", "LIVE") + ","
                + series(1002, "ODI Series", "UPCOMING") + "]}}");
        // the splash starts the background login, which loads the series list, and the main screen
        Robolectric.buildActivity(BackgroundLoginActivity.class).setup();
        settle(() -> CricketApp.getMatchController() != null);
        // The decor view taken below is what shown and tap read.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        screen = main.getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void newsListsTheArticlesAndOpensOne() {
        write("news.json", "{\"newsArticles\":[" + article("n1", "Carter unbeaten on 88") + ","
                + article("n2", "Pike strikes twice") + "]}");
        // Navigation goes through the activity's drawer entry point, not a tap.
        main.navigateTo(NavigationDrawerItem.NEWS);
        // Waits for the fragment swap before looking for its texts.
        settle(() -> main.getCurrentFragment() instanceof NewsListFragment);
        settle(() -> shown(screen).containsAll(Arrays.asList("Carter unbeaten on 88", "Pike strikes twice")));

        tap(screen, "Pike strikes twice");
        // The tap starts an activity, which the shadow records instead of opening it.
        Intent article = shadowOf(main).getNextStartedActivity();
        // The recorded Intent must name the article screen.
        assertEquals(NewsArticleActivity.class.getName(), article.getComponent().getClassName());
    }

    @Test
    public void newsKeepsItsArticlesWhenAnUpdateBringsNone() {
        // back from the article, the list asks for newer articles and the feed has none
        backFromTheArticleWhenTheFeedHas("");
        // The holder keeps the last news response, and it comes back empty here, as the feed now
        // holds no articles.
        settle(() -> NewsResponseHolder.getInstance().getResponse().newsArticles.isEmpty());
        // The article loaded earlier is still shown after the empty update.
        assertTrue(shown(screen).contains("Carter unbeaten on 88"));
    }

    @Test
    public void aNewArticleWithNoDateShowsNoTimeInTheRowItTakesOver() {
        // the newer article goes on top, bound to the row that showed the first one's time
        backFromTheArticleWhenTheFeedHas("{\"id\":\"n0\",\"url\":\"https://{feed}/news/n0.html\",\"title\":\"Pike strikes twice\","
                + "\"summaryText\":\"\"}," + article("n1", "Carter unbeaten on 88"));
        // The newer article, n0, has no publishDate; n1 keeps its date two hours back.
        settle(() -> shown(screen).contains("Pike strikes twice"));
        // only the dated article shows its time
        assertEquals(1, Collections.frequency(shown(screen), "2h ago"));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void tabletNewsPanelsStopRefreshingWhenAResultArrivesWhilePaused() {
        // One dated article in the feed.
        write("news.json", "{\"newsArticles\":[" + article("n1", "Carter unbeaten on 88") + "]}");
        // The big-tabs news entry shows a RefreshingPanelFragment, cast below.
        main.navigateTo(NavigationDrawerItem.NEWS_BIG_TABS);
        settle(() -> shown(screen).contains("Carter unbeaten on 88"));
        RefreshingPanelFragment panels = (RefreshingPanelFragment) main.getCurrentFragment();

        // The activity is paused before the result arrives.
        mainController.pause();
        // A result delivered while paused must not queue the next refresh.
        panels.onControllerResult();
        // The handler and the refresh task are read from the fragment's private fields.
        Handler handler = ReflectionHelpers.getField(panels, "handler");
        // The refresh task must not be queued on the handler after the paused result.
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(panels, "refreshTask")));
    }

    /**
     * News shows its one article; once the list's loads have ended (an update asked for while one
     * runs is dropped), the feed's articles become these, and the person opens the article and comes back.
     */
    private void backFromTheArticleWhenTheFeedHas(String articles) {
        write("news.json", "{\"newsArticles\":[" + article("n1", "Carter unbeaten on 88") + "]}");
        main.navigateTo(NavigationDrawerItem.NEWS);
        settle(() -> shown(screen).contains("Carter unbeaten on 88"));
        // The fragment's private newsController is read by reflection to see when its load has
        // ended.
        PagingController<?> news = ReflectionHelpers.getField(main.getCurrentFragment(), "newsController");
        // The update below must not start while a load is running, or it would be dropped.
        settle(() -> !news.isBusy());

        // The feed's articles are swapped before the round trip to the article.
        write("news.json", "{\"newsArticles\":[" + articles + "]}");
        // Tapping opens the article as a recorded start; the activity is not left.
        tap(screen, "Carter unbeaten on 88");
        // onResume is called by hand as the return from the article, which asks for newer
        // articles.
        main.getCurrentFragment().onResume();
    }

    @Test
    public void videosListsTheVideos() {
        // Two videos, each with the same id as its video id.
        write("videos.json", "{\"videos\":[" + video("v1", "Day one highlights") + "," + video("v2", "Carter's cover drives") + "]}");
        // The Videos section is opened by its tab label.
        tap(screen, "Videos");
        settle(() -> shown(screen).containsAll(Arrays.asList("Day one highlights", "Carter's cover drives")));
    }

    @Test
    public void seriesListsTheSeries() {
        // The series list comes from the series.json written in setUp.
        tap(screen, "Series");
        settle(() -> shown(screen).containsAll(Arrays.asList("Test Series", "ODI Series")));
    }

    /**
     * Every article's url uses its id, and each is dated two hours back with an empty summary.
     */
    private static String article(String id, String title) {
        return "{\"id\":\"" + id + "\",\"url\":\"https://{feed}/news/" + id + ".html\",\"publishDate\":\"{now-2h}\","
                + "\"title\":\"" + title + "\",\"summaryText\":\"\"}";
    }

    /**
     * Every video lasts 00:01:11 and is dated an hour back.
     */
    private static String video(String id, String title) {
        return "{\"id\":\"" + id + "\",\"videoId\":\"" + id + "\",\"title\":\"" + title + "\",\"duration\":\"00:01:11\","
                + "\"publishDate\":\"{now-1h}\"}";
    }

    /**
     * Every series runs from two days back to thirty days ahead, in the date form of the feed's
     * tokens.
     */
    private static String series(int id, String name, String status) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"status\":\"" + status + "\","
                + "\"startDateTime\":\"{date-2d}\",\"endDateTime\":\"{date+30d}\"}";
    }

    @Test
    public void newsOffersTheSeriesToPickFrom() {
        // One article, so the list has content to show under the picker.
        write("news.json", "{\"newsArticles\":[" + article("n1", "Carter unbeaten on 88") + "]}");
        main.navigateTo(NavigationDrawerItem.NEWS);
        // Waits for the fragment swap before looking for its texts.
        settle(() -> main.getCurrentFragment() instanceof NewsListFragment);
        settle(() -> shown(screen).contains("Carter unbeaten on 88"));
        // the picker row above the articles starts with the first series
        assertTrue(shown(screen).contains("Test Series"));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void tabletMoreOpensNoOutsidePageByItself() {
        // only what the More screen starts counts
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // The loop above leaves the shadow's queue of starts empty, so the null checked below
        // means opening More started nothing.
        main.navigateTo(NavigationDrawerItem.EXTRAS);
        // Waits for both the fragment and its support row's label.
        settle(() -> main.getCurrentFragment() instanceof MoreFragment && shown(screen).contains("Help and feedback"));
        // the support row opens the help site only when tapped
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
