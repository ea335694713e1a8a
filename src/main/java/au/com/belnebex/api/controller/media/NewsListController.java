/*
 * Drives a news list: it pages news from the network and turns each page into rows in its own
 * MediaListWithAdsController. The merged response is mirrored in the base controller and in the
 * shared NewsResponseHolder. Scrolling to the end of the adapter calls onScrollEnd, which loads
 * the next page; the page token is the id of the last shown item. Start and page results append
 * rows, while update results merge unseen articles at the top.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.adapter.MediaListAdapter;
import au.com.belnebex.util.NewsResponseHolder;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class NewsListController extends PagingController implements MediaListAdapter.ScrollEndListener {

    protected Context context;
    /**
     * Used only by the start and update requests; set it before load for it to take effect.
     */
    protected int pageSize = 20;
    private MediaListWithAdsController mediaList;

    public NewsListController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, PagingListener pagingListener) {
        super(context, resultListener, errorListener, pagingListener);
        this.context = context;
        // Built with no click listener, with this controller as the scroll-end listener, and with
        // details hidden.
        mediaList = new MediaListWithAdsController(context, null, this, false);
    }

    @Override
    public void onScrollEnd() {
        loadNextPage();
    }

    @Override
    protected Request<?> buildPageRequest(String pageToken) {
        return RequestFactory.newsPage(this, this, pageToken, context);
    }

    @Override
    protected Request<?> buildStartRequest() {
        return RequestFactory.newsList(this, this, pageSize, context);
    }

    @Override
    protected Request<?> buildUpdateRequest() {
        return RequestFactory.newsList(this, this, pageSize, context);
    }

    /**
     * Returns the id of the item just above the article's row, or null when the article is first
     * or absent. Every item must be a NewsArticleItem, since each one is cast.
     */
    public String findPreviousId(NewsArticle article) {
        List<MediaItem> items = mediaList.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (((NewsArticleItem) items.get(i)).getId().equals(article.id) && i > 0) {
                return ((NewsArticleItem) items.get(i - 1)).getId();
            }
        }
        return null;
    }

    /**
     * Start results are shown by appending rows, then go to the base as a page result.
     */
    protected void prependNewer(NewsResponse newResponse) {
        showResponse(newResponse);
        NewsResponseHolder.getInstance().setResponse(newResponse);
        super.handlePageResult(newResponse);
    }

    /**
     * Rows are added before the null check, so the list shows the first page even when no response
     * is held yet. In that case the page itself becomes the base's response.
     */
    protected void appendPage(NewsResponse addResponse) {
        showResponse(addResponse);

        if (getResponse() == null) {
            super.handlePageResult(addResponse);
            return;
        }

        for (NewsArticle article : addResponse.newsArticles) {
            ((NewsResponse) getResponse()).newsArticles.add(article);
        }
        NewsResponseHolder.getInstance().setResponse((NewsResponse) getResponse());
        super.handlePageResult(getResponse());
    }

    @Override
    protected void handlePageResult(Object object) {
        NewsResponse addResponse = (NewsResponse) object;
        appendPage(addResponse);
    }

    @Override
    protected void handleStartResult(Object object) {
        NewsResponse newResponse = (NewsResponse) object;
        prependNewer(newResponse);
    }

    /**
     * Merges fresh articles. Unseen ones are collected in reverse with add(0, ...), then each is
     * put at index 0 of the stored list, which restores input order. Unseen [A, B] gives added [B,
     * A]; B goes on top, then A, ending as A, B, then the old articles.
     */
    protected void refreshNews(NewsResponse response) {
        List<MediaItem> newItems = mediaList.toNewsItems(response.newsArticles);
        mediaList.insertNewItems(newItems);
        mediaList.insertAds();

        List<NewsArticle> added = new ArrayList<>();
        for (NewsArticle content : response.newsArticles) {
            if (getResponse() != null && !((NewsResponse) getResponse()).newsArticles.contains(content)) {
                added.add(0, content);
            }
        }
        // If every article is unseen, which includes an empty response, the fresh response
        // replaces the stored one.
        if (added.size() == response.newsArticles.size()) {
            NewsResponseHolder.getInstance().setResponse(response);
            super.handleUpdateResult(response);
            return;
        }
        // With no stored response, added stays empty, so this branch takes the fresh response as
        // it is; the same happens when the stored list is empty.
        if (added.size() == 0
                && (getResponse() == null || ((NewsResponse) getResponse()).newsArticles == null || ((NewsResponse) getResponse()).newsArticles.size() == 0)) {
            NewsResponseHolder.getInstance().setResponse(response);
            super.handleUpdateResult(response);
            return;
        }
        for (NewsArticle article : added) {
            ((NewsResponse) getResponse()).newsArticles.add(0, article);
        }
        NewsResponseHolder.getInstance().setResponse((NewsResponse) getResponse());
        super.handleUpdateResult(getResponse());
    }

    @Override
    protected void handleUpdateResult(Object object) {
        NewsResponse response = (NewsResponse) object;
        refreshNews(response);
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

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * An empty page marks the end. Otherwise rows and ads are added, and the next token becomes
     * the last item's id.
     */
    private void showResponse(NewsResponse addResponse) {
        List<MediaItem> newItems = mediaList.toNewsItems(addResponse.newsArticles);
        if (newItems.size() == 0) {
            markNoMorePages();
        } else {
            mediaList.addItems(newItems);
            mediaList.insertAds();
            setPageToken(mediaList.getLastItemId());
        }
    }

}
