/*
 * Tests the request layer against a local feed under Robolectric. startFeed writes a match summary
 * and a three-article news list into the feed data directory and keeps the feed's host authority.
 * Tests build Volley requests through RequestFactory, add them to CricketApp's request queue and
 * wait through FeedTestApp.settle for their callbacks. The tests cover the URL and signed headers
 * of a request, paging across two news requests, and how AppConfigController classifies a 404
 * versus a stopped server.
 */
package au.com.belnebex.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import au.com.belnebex.CricketApp;
import au.com.belnebex.FeedTestApp;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.config.AppConfigController;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.feed.FeedServer;

import com.android.volley.Request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The request plumbing against the feed stand-in: URL, signed headers, parsing, paging, errors.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPlumbingTest {

    private String feed;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startFeed() throws IOException {
        write("series/1001/matches/2001/summary.json", "{\"liveMatch\":{\"meta\":{\"matchName\":\"1st Test\"}}}");
        write("news.json", "{\"newsArticles\":[{\"id\":\"a\"},{\"id\":\"b\"},{\"id\":\"c\"}]}");
        feed = FeedTestApp.authority();
    }

    @After
    public void stopFeed() {
        FeedServer.stop();
    }

    @Test
    public void signedRequestGoesToTheCompanionHostAndIsParsed() throws Exception {
        List<LiveMatchResponse> answers = new ArrayList<>();
        Request<LiveMatchResponse> request = RequestFactory.summaryDetails(answers::add, e -> fail(e.toString()), "1001", "2001");

        // The served file is summary.json, but the URL path ends in /summary and asks for the
        // format through the format=json query instead.
        assertEquals("https://" + feed + "/series/1001/matches/2001/summary?format=json", request.getUrl());
        Map<String, String> headers = request.getHeaders();
        assertEquals("1", headers.get("X-CUSTOM-API-USERID"));
        assertEquals("application/json", headers.get("Content-Type"));
        // Recomputes the signature as Base64 of SHA-256 over the method, the URL and the
        // X-CUSTOM-DATE value, joined by newlines. The request's own date header is used so the
        // check does not depend on the clock.
        String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(
                ("GET\n" + request.getUrl() + "\n" + headers.get("X-CUSTOM-DATE")).getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, headers.get("X-CUSTOM-SIGNATURE"));

        // Queued only after the header checks; matchName is read through the liveMatch.meta path
        // written in startFeed.
        CricketApp.getRequestQueue().add(request);
        FeedTestApp.settle(() -> !answers.isEmpty());
        assertEquals("1st Test", answers.get(0).liveMatch.meta.matchName);
    }

    @Test
    public void aPageStartsAfterTheLastArticleShown() {
        List<NewsResponse> pages = new ArrayList<>();
        // With a page size of 2, the first page of a, b, c holds a and b, and the second request,
        // asking for the page after id "b", holds only c.
        CricketApp.getRequestQueue().add(RequestFactory.newsList(pages::add, e -> fail(e.toString()), 2, context));
        FeedTestApp.settle(() -> pages.size() == 1);
        // Sent only after the first page arrives, so pages.get(0) is the first page and
        // pages.get(1) the second.
        CricketApp.getRequestQueue().add(RequestFactory.newsPage(pages::add, e -> fail(e.toString()), "b", context));
        FeedTestApp.settle(() -> pages.size() == 2);

        assertEquals("[a, b]", ids(pages.get(0)));
        assertEquals("[c]", ids(pages.get(1)));
    }

    @Test
    public void controllerErrorsTellMissingDataFromNoConnection() {
        List<ControllerError> errors = new ArrayList<>();
        // startFeed writes no config file, so the feed answers 404, which is expected as TYPE_DATA
        // with code 404.
        new AppConfigController(context, () -> fail("no config was served"), errors::add).load(this);
        FeedTestApp.settle(() -> errors.size() == 1);
        assertEquals(ControllerError.TYPE_DATA, errors.get(0).getErrorType());
        assertEquals(404, errors.get(0).getCode());

        // With the server stopped, the same load has nothing to reach and is expected as
        // TYPE_NO_CONNECTION rather than TYPE_DATA.
        FeedServer.stop();
        new AppConfigController(context, () -> fail("the feed is down"), errors::add).load(this);
        FeedTestApp.settle(() -> errors.size() == 2);
        assertEquals(ControllerError.TYPE_NO_CONNECTION, errors.get(1).getErrorType());
    }

    /**
     * Collects article ids in response order and renders them like "[a, b]" for a single string
     * comparison.
     */
    private static String ids(NewsResponse response) {
        List<String> ids = new ArrayList<>();
        for (NewsArticle article : response.newsArticles) {
            ids.add(article.id);
        }
        return ids.toString();
    }

    /**
     * Parent folders are created so nested paths such as series/1001/matches/2001/summary.json can
     * be written.
     */
    private void write(String path, String json) throws IOException {
        File file = new File(FeedTestApp.data(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

}
