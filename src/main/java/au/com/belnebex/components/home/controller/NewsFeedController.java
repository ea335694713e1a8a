/*
 * Fetches a page of top news stories through RequestController and exposes the parsed NewsResponse
 * as a NewsSource. createRequest builds the request with RequestFactory.topStories, passing this
 * controller twice along with the page size and its request tag. getArticles and getSource both
 * read the stored result, and fall back to an empty list or an empty string while no result
 * exists.
 */
package au.com.belnebex.components.home.controller;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.components.home.ui.NewsSource;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.UiListener;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedController extends RequestController<NewsResponse> implements NewsSource {


    private UiListener listener;
    /**
     * Number of stories asked for in each request, 20 here.
     */
    private final int pageSize = 20;

    public NewsFeedController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, MediaItemListener listener) {
        super(context, resultListener, errorListener);
        this.listener = listener;
    }

    @Override
    protected Request<?> createRequest() {
        return RequestFactory.topStories(this, this, pageSize, this.getRequestTag());
    }

    @Override
    public List<NewsArticle> getArticles() {
        // Checking both hasResult and a null newsArticles list means callers always get a list,
        // never null.
        if (this.hasResult() && getResult().newsArticles != null)
            return getResult().newsArticles;
        else
            return new ArrayList<>();
    }

    @Override
    public String getSource() {
        if (this.hasResult()) {
            // Serialises the whole stored response back to JSON through GsonInstrumentation's
            // toJson wrapper.
            Gson gson = new Gson();
            return GsonInstrumentation.toJson(gson, getResult());
        } else
            return "";
    }
}
