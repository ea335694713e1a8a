/*
 * Pages news for one topic and source, and keeps one growing NewsResponse in the base controller,
 * mirrored in the shared NewsResponseHolder. Start results pass through handleNextPage, page
 * results through appendPage, and update results through prependNewer, which merges newer articles
 * at the top. Each step sets the page token to the id of the last article, so the next page
 * request continues after it. load replays a held response at the start instead of fetching.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.util.NewsResponseHolder;

import com.android.volley.Request;

import java.util.ArrayList;

public class NewsPagingController extends PagingController {

    /**
     * When set, the start request continues from this id instead of asking for the first list.
     */
    private String nextPageId;
    private String topicId;
    private String sourceId;
    private Context context;

    public NewsPagingController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, String topicId, String sourceId, PagingListener pagingListener) {
        super(context, resultListener, errorListener, pagingListener);
        this.context = context;
        this.topicId = topicId;
        this.sourceId = sourceId;
    }

    /**
     * Both accessors cast the stored response, so one must be held first.
     */
    public NewsArticle getArticle(int position) {
        return ((NewsResponse)getResponse()).newsArticles.get(position);
    }

    public int getArticleCount() {
        return ((NewsResponse)getResponse()).newsArticles.size();
    }

    @Override
    protected Request<?> buildPageRequest(String pageToken) {
        return RequestFactory.newsPage(this, this, pageToken, topicId, sourceId, context);
    }

    @Override
    protected Request<?> buildStartRequest() {
        if (nextPageId != null) {
            return RequestFactory.newsPage(this, this, nextPageId, topicId, sourceId, context);
        } else {
            return RequestFactory.newsList(this, this, 20, topicId, sourceId, context);
        }
    }

    @Override
    protected Request<?> buildUpdateRequest() {
        return RequestFactory.newsList(this, this, 20, topicId, sourceId, context);
    }

    /**
     * An empty page only marks the end. Otherwise the articles are added to the stored list in
     * place, and only then is the base told.
     */
    protected void appendPage(NewsResponse addResponse) {
        if (addResponse.newsArticles.size() == 0) {
            markNoMorePages();
        } else {
            for (NewsArticle article : addResponse.newsArticles) {
                ((NewsResponse)getResponse()).newsArticles.add(article);
            }
            setPageToken(addResponse.newsArticles.get(addResponse.newsArticles.size() - 1).id);
            NewsResponseHolder.getInstance().setResponse((NewsResponse) getResponse());
            super.handlePageResult(getResponse());
        }
    }

    protected void prependNewer(NewsResponse newResponse) {
        // No articles means nothing new, so the held response is published again as the update
        // result.
        if (newResponse == null || newResponse.newsArticles == null || newResponse.newsArticles.size() == 0) {
            markNoMorePages();
            NewsResponseHolder.getInstance().setResponse((NewsResponse) getResponse());
            super.handleUpdateResult(getResponse());
            return;
        }
        // Unseen articles are collected in reverse, and inserting each at index 0 below restores
        // input order. Unseen [X, Y, Z] becomes added [Z, Y, X] and ends as X, Y, Z above the old
        // articles.
        ArrayList<NewsArticle> added = new ArrayList<>();
        for (NewsArticle article : newResponse.newsArticles) {
            if (getResponse() == null || ((NewsResponse) getResponse()).newsArticles == null || !((NewsResponse) getResponse()).newsArticles.contains(article)) {
                added.add(0, article);
            }
        }
        // A full page of unseen articles replaces the current list
        if (added.size() == 20) {
            setPageToken(newResponse.newsArticles.get(newResponse.newsArticles.size() - 1).id);
            NewsResponseHolder.getInstance().setResponse(newResponse);
            super.handleUpdateResult(newResponse);
            return;
        }
        for (NewsArticle article : added) {
            ((NewsResponse)getResponse()).newsArticles.add(0, article);
        }
        // The token points at the last article of the whole merged list, so paging continues after
        // the oldest article.
        setPageToken(((NewsResponse)getResponse()).newsArticles.get(((NewsResponse)getResponse()).newsArticles.size() - 1).id);

        NewsResponseHolder.getInstance().setResponse((NewsResponse) getResponse());
        super.handleUpdateResult(getResponse());
    }

    /**
     * Handles start results: the response replaces whatever was held, and an empty one marks the
     * end.
     */
    protected void handleNextPage(NewsResponse newResponse) {
        if (newResponse.newsArticles.size() == 0) {
            markNoMorePages();
        } else {
            setPageToken(newResponse.newsArticles.get(newResponse.newsArticles.size() - 1).id);
        }

        NewsResponseHolder.getInstance().setResponse(newResponse);
        super.handleStartResult(newResponse);
    }

    /**
     * Gives the id of the article before position; for example, position 3 gives the id at index
     * 2. Position 0 gives null.
     */
    public String getArticleId(int position) {
        if (position == 0) return null;
        return ((NewsResponse)getResponse()).newsArticles.get(position - 1).id;
    }

    @Override
    protected void handlePageResult(Object object) {
        NewsResponse addResponse = (NewsResponse) object;
        appendPage(addResponse);
    }

    @Override
    protected void handleStartResult(Object object) {
        NewsResponse newResponse = (NewsResponse) object;
        handleNextPage(newResponse);
    }

    @Override
    protected void handleUpdateResult(Object object) {
        NewsResponse newResponse = (NewsResponse) object;
        prependNewer(newResponse);
    }

    @Override
    public void load(Object callerState) {
        // A response already in the holder is replayed at the start instead of fetching again.
        if (isAtStart() && NewsResponseHolder.getInstance().hasResponse()) {
            onResponse(NewsResponseHolder.getInstance().getResponse());
        } else {
            super.load(callerState);
        }
    }

}
