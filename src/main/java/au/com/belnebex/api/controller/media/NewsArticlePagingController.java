/*
 * Pages through news articles for a reader screen, taken either from the network or from a single
 * article built from a URL and title. Start, page and update results each arrive in the matching
 * handle method. They pass through prependPage, appendPage or handleSingle, are stored in the
 * shared NewsResponseHolder, and then reach the base PagingController. The page token is the id of
 * the last article received, so each page request continues after it. load checks single mode
 * first, then reuses a held response at the start, and only otherwise calls the base load.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.util.NewsResponseHolder;

import com.android.volley.Request;

import java.util.ArrayList;

public class NewsArticlePagingController extends PagingController {

    private String articleId;
    /**
     * Fixed at construction. In single mode, articleId, topicId and sourceId stay null and no
     * request is made.
     */
    private final boolean singleMode;
    private String topicId;
    private String sourceId;
    private NewsResponse singleResponse;
    private Context context;

    public NewsArticlePagingController(Context context, ControllerResultListener resultListener,
                                       ControllerErrorListener errorListener, PagingListener pagingListener,
                                       boolean singleMode, String articleId,
                                       String topicId, String sourceId,
                                       String url, String title) {
        super(context, resultListener, errorListener, pagingListener);
        this.context = context;
        this.singleMode = singleMode;
        if (singleMode) {
            createSingleResponse(url, title);
        } else {
            this.articleId = articleId;
            this.topicId = topicId;
            this.sourceId = sourceId;
        }
    }

    /**
     * Casts the stored response, so a load must have produced one. The position follows List.get
     * bounds.
     */
    public NewsArticle getArticle(int position) {
        return ((NewsResponse)getResponse()).newsArticles.get(position);
    }

    /**
     * Returns the position after the article whose id is articleId. For ids [a, b, c] and
     * articleId b it returns 2. The loop stops before the last article, so a match on c, no match
     * or an empty articleId all give 0.
     */
    public int getNextIndex() {
        if (!TextUtils.isEmpty(articleId)) {
            for (int i = 0; i < getArticleCount() - 1; i++) {
                if (((NewsResponse)getResponse()).newsArticles.get(i).id.equals(articleId)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Does a substring match on each article URL, so a short url can match a longer one. The first
     * hit wins, and -1 means none.
     */
    public int indexOfUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (int i = 0; i < getArticleCount(); i++) {
                if (((NewsResponse)getResponse()).newsArticles.get(i).url.contains(url)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getArticleCount() {
        if (!hasResponse()) return 0;
        return ((NewsResponse)getResponse()).newsArticles.size();
    }

    /**
     * The topic and source variant is used only when both ids are set.
     */
    @Override
    protected Request<?> buildPageRequest(String pageToken) {
        if (topicId != null && sourceId != null) {
            return RequestFactory.newsPage(this, this, pageToken, topicId, sourceId, context);
        } else {
            return RequestFactory.newsPage(this, this, pageToken, context);
        }
    }

    /**
     * With an articleId, the start request is a page request keyed by that id, so loading
     * continues from that article. Without one, it requests the first list.
     */
    @Override
    protected Request<?> buildStartRequest() {
        if (topicId != null && sourceId != null) {
            if (articleId != null) {
                return RequestFactory.newsPage(this, this, articleId, topicId, sourceId, context);
            } else {
                return RequestFactory.newsList(this, this, 20, topicId, sourceId, context);
            }
        } else {
            if (articleId != null) {
                return RequestFactory.newsPage(this, this, articleId, context);
            } else {
                return RequestFactory.newsList(this, this, 20, context);
            }
        }
    }

    /**
     * This controller has no update request; asking for one throws.
     */
    @Override
    protected Request<?> buildUpdateRequest() {
        throw new IllegalStateException();
    }

    /**
     * Fewer than 20 articles marks the last page, whose articles are still added.
     */
    protected void appendPage(NewsResponse addResponse) {
        // Adds to the stored response's list in place, so a start response must already be held.
        for (NewsArticle article : addResponse.newsArticles) {
            ((NewsResponse)getResponse()).newsArticles.add(article);
        }
        if (addResponse.newsArticles.size() < 20) {
            markNoMorePages();
        } else {
            setPageToken(addResponse.newsArticles.get(addResponse.newsArticles.size() - 1).id);
        }

        // The merged response goes into the shared holder, where load can find it later, before
        // the base sees it.
        NewsResponseHolder.getInstance().setResponse((NewsResponse) getResponse());
        super.handlePageResult(getResponse());
    }

    /**
     * Handles start results: the new response replaces whatever was held. The end-of-pages and
     * token logic matches appendPage.
     */
    protected void prependPage(NewsResponse newResponse) {
        if (newResponse.newsArticles.size() < 20) {
            markNoMorePages();
        } else {
            setPageToken(newResponse.newsArticles.get(newResponse.newsArticles.size() - 1).id);
        }

        NewsResponseHolder.getInstance().setResponse(newResponse);
        super.handleStartResult(newResponse);
    }

    /**
     * Handles update results: stores and forwards the response without merging.
     */
    protected void handleSingle(NewsResponse newResponse) {
        NewsResponseHolder.getInstance().setResponse(newResponse);
        super.handleUpdateResult(newResponse);
    }

    @Override
    protected void handlePageResult(Object object) {
        NewsResponse addResponse = (NewsResponse) object;
        appendPage(addResponse);
    }

    @Override
    protected void handleStartResult(Object object) {
        NewsResponse newResponse = (NewsResponse) object;
        prependPage(newResponse);
    }

    @Override
    protected void handleUpdateResult(Object object) {
        NewsResponse newResponse = (NewsResponse) object;
        handleSingle(newResponse);
    }

    @Override
    public void load(Object callerState) {
        // Single mode skips the network. The built response goes through handleResponse, and the
        // result listener is told straight away.
        if (singleMode) {
            handleResponse(singleResponse);
            getResultListener().onControllerResult();
        } else {
            // A response already in the holder is replayed at the start instead of fetching again.
            if (isAtStart() && NewsResponseHolder.getInstance().hasResponse()) {
                onResponse(NewsResponseHolder.getInstance().getResponse());
            } else {
                super.load(callerState);
            }
        }
    }

    /**
     * Builds a one-article response from the given url and title; the other article fields keep
     * their defaults.
     */
    private void createSingleResponse(String url, String title) {
        singleResponse = new NewsResponse();
        NewsArticle singleArticle = new NewsArticle();
        singleArticle.url = url;
        singleArticle.title = title;
        singleResponse.newsArticles = new ArrayList<>();
        singleResponse.newsArticles.add(singleArticle);
    }
}
