/*
 * Keeps a paged list of news articles for one series and filter id, and shows it through a
 * MediaItemsManager adapter. The request builders send pageSize, filterId and seriesId to
 * RequestFactory.newsList, and page requests also send the current page token. The superclass
 * passes each NewsResponse to the start, page or update handler. Each handler wraps the articles
 * into list items and keeps a running NewsResponse in the NewsResponseHolder singleton. When a
 * start request fails, handleError replays that cached response. The page token is the id of the
 * last stored item, and an empty page marks the end of paging.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.adapter.MediaListAdapter;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.util.NewsResponseHolder;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class ArticleListController extends PagingController implements MediaListAdapter.ScrollEndListener {
    /**
     * Sent as the article count on start, page and update requests.
     */
    protected int pageSize = 20;
    protected Context context;

    private MediaItemsManager itemStore;
    private NewsArticle selectedArticle;
    private String newsCategory;
    private String seriesId ="";
    private String  filterId ="";

    @Override
    public void onScrollEnd() {
        // The adapter built by itemStore has this controller as its scroll listener, so reaching
        // the end of the list requests the next page.
        loadNextPage();
    }

    @Override
    protected Request<?> buildPageRequest(String nextPage) {
        // nextPage is the token that saveItems last set, which is the id of the last item in the
        // store.
        return RequestFactory.newsList(this, this, pageSize, nextPage, filterId, seriesId, context);

    }

    @Override
    protected Request<?> buildStartRequest() {
        return RequestFactory.newsList(this, this, pageSize, newsCategory,filterId,seriesId, context);
    }

    @Override
    protected Request<?> buildUpdateRequest() {
        return RequestFactory.newsList(this, this, pageSize, newsCategory,filterId,seriesId, context);
    }

    @Override
    protected void handleUpdateResult(Object result) {
        handleTopUpResponse((NewsResponse) result);
    }

    @Override
    protected void handleStartResult(Object result) {
        handleRefreshResponse((NewsResponse) result);
    }

    @Override
    protected void handlePageResult(Object result) {
        handleLoadMoreResponse((NewsResponse) result);
    }

    public ArticleListController(Context context, ControllerResultListener resultListener,
                                 ControllerErrorListener errorListener, MediaItemListener itemListener, PagingListener pagingListener, String article, String seriesId,String filterId) {
        super(context, resultListener, errorListener, pagingListener);
        this.seriesId = seriesId;
        this.filterId =filterId;
        this.context = context;
        selectedArticle = NewsArticleItem.fromJson(article);
        // This controller is passed as the ScrollEndListener, which connects the adapter's
        // end-of-list event to onScrollEnd.
        itemStore = new MediaItemsManager(context, itemListener, this);
    }

    public BinderListAdapter getAdapter() {
        return itemStore.getAdapter();
    }

    protected void handleRefreshResponse(NewsResponse response) {
        // Start results append items to whatever the store already holds and pass the raw response
        // to the superclass page handler, not the start handler.
        saveItems(response);
        NewsResponseHolder.getInstance().setResponse(response);
        super.handlePageResult(response);

    }

    protected void handleLoadMoreResponse(NewsResponse response) {
        saveItems(response);

        // With no current result yet, the response itself becomes the result.
        if (getResult() == null) {
            super.handlePageResult(response);
        } else {
            // Otherwise the page's articles are appended in order to the current result, so the
            // holder and the superclass both get the whole accumulated list.
            for (NewsArticle article : response.newsArticles) {
                ((NewsResponse) getResult()).newsArticles.add(article);
            }

            NewsResponseHolder.getInstance().setResponse((NewsResponse) getResult());
            super.handlePageResult(getResult());
        }

    }

    /**
     * New response. If the articles exist in the current result just add new elements to it.
     * Otherwise call super.handleUpdateResult(response);
     */
    protected void handleTopUpResponse(NewsResponse response) {
        // insertNewItems skips items that are already stored. If none of the new items overlap, it
        // replaces the store entirely.
        List<MediaItem> list = itemStore.wrapArticles(response.newsArticles);
        itemStore.insertNewItems(list);

        List<NewsArticle> newArticles = new ArrayList<>();

        for (NewsArticle article : response.newsArticles) {
            // Uses NewsArticle equality. With no current result, every article counts as new.
            if (getResult() == null || !((NewsResponse) getResult()).newsArticles.contains(article)) {
                // Inserting at index 0 reverses the order, so new [a, b] becomes [b, a] here.
                newArticles.add(0, article);
            }
        }
        // When every article is new, the response replaces the result. An empty response also
        // lands here because 0 equals 0, and it replaces the cached result with an empty one.
        if (newArticles.size() == response.newsArticles.size()) {
            NewsResponseHolder.getInstance().setResponse(response);
            super.handleUpdateResult(response);
        } else {
            // Inserting the reversed list at index 0 again restores the response order, so [b, a]
            // makes the result [a, b, old...].
            for (NewsArticle article : newArticles) {
                ((NewsResponse) getResult()).newsArticles.add(0, article);
            }
            NewsResponseHolder.getInstance().setResponse((NewsResponse) getResult());
            super.handleUpdateResult(getResult());
        }
    }


    @Override
    public void handleError(Object object) {
        // If a start request fails and a cached response exists, that response is replayed instead
        // of reporting the error.
        if (isAtStart() && NewsResponseHolder.getInstance().hasResponse()) {
            onResponse(NewsResponseHolder.getInstance().getResponse());
        } else {
            super.handleError(object);
        }
    }
    private void saveItems(NewsResponse response) {
        List<MediaItem> mediaItems = itemStore.wrapArticles(response.newsArticles);

        // An empty page only marks the end of paging and leaves the token unchanged.
        if (mediaItems.size() == 0) {
            markNoMorePages();
        } else {
            itemStore.addItems(mediaItems);
            // For example, after storing items whose last id is "30", the next page request sends
            // "30".
            setPageToken(itemStore.getLastItemId());
        }
    }

    public void storeNewsItems(NewsResponse response) {
        saveItems(response);
        NewsResponseHolder.getInstance().setResponse(response);
        super.handlePageResult(response);
    }

    public int indexOfArticle(NewsArticleItem item) {
        List<MediaItem> newsArticleItems = itemStore.getItems();

        for (int i = 0; i < newsArticleItems.size(); i++) {
            // The cast assumes that every stored item is a NewsArticleItem. The method returns -1
            // when no id matches.
            NewsArticleItem newsArticleItem = (NewsArticleItem)newsArticleItems.get(i);

            if (newsArticleItem.getId().equals(item.getId())) {
                return i;
            }
        }
        return -1;
    }
}
