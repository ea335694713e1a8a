/*
 * Keeps a paged news list shown through a MediaListWithAdsController. That controller wraps
 * articles into items and has ads inserted after every store. Start and update requests ask for
 * pageSize articles, and page requests send only the page token, which is the id of the last item
 * held. Each response is also merged into a running NewsResponse that is cached in
 * NewsResponseHolder. A failed start request replays that cached response instead of reporting an
 * error.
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

public class NewsController extends PagingController implements MediaListAdapter.ScrollEndListener {
    /**
     * Used only by start and update requests. Page requests send no size.
     */
    protected int pageSize = 5;
    protected Context context;

    private MediaListWithAdsController adapterHolder;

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

    public NewsController(Context context, ControllerResultListener resultListener,
                          ControllerErrorListener errorListener, PagingListener pagingListener) {
        super(context, resultListener, errorListener, pagingListener);
        this.context = context;
        // Passes a null item listener, and this controller as the scroll-end listener that
        // triggers loadNextPage.
        adapterHolder = new MediaListWithAdsController(context, null, this);
    }

    @Override
    public void onScrollEnd() {
        loadNextPage();
    }

    @Override
    protected Request<?> buildPageRequest(String nextPage) {
        return RequestFactory.newsPage(this, this, nextPage,context);

    }

    @Override
    protected Request<?> buildStartRequest() {
        return RequestFactory.newsList(this, this, pageSize, context);
    }

    @Override
    protected Request<?> buildUpdateRequest() {
        return RequestFactory.newsList(this, this, pageSize, context);
    }

    protected void handleRefreshResponse(NewsResponse response) {
        storeNewsItems(response);
        NewsResponseHolder.getInstance().setResponse(response);
        // Start results go to the superclass page handler, so a refresh is treated like a first
        // page.
        super.handlePageResult(response);

    }

    protected void handleLoadMoreResponse(NewsResponse response) {
        storeNewsItems(response);
        // Page articles are appended in order to the current result, so the holder and the
        // superclass see the whole accumulated list.
        for (NewsArticle article : response.newsArticles) {
            ((NewsResponse)getResult()).newsArticles.add(article);
        }

        NewsResponseHolder.getInstance().setResponse(((NewsResponse)getResult()));
        super.handlePageResult(getResult());

    }

    /**
     * New response. If the articles exist in the current result just add new elements to it.
     * Otherwise call super.handleUpdateResult(response);
     */
    protected void handleTopUpResponse(NewsResponse response) {
        List<MediaItem> list = adapterHolder.toNewsItems(response.newsArticles);
        adapterHolder.insertNewItems(list);
        // Ads are re-inserted after the top-up, as they are after every store.
        adapterHolder.insertAds();

        List<NewsArticle> newArticles = new ArrayList<>();

        for (NewsArticle article : response.newsArticles) {
            // With no current result, every article counts as new. Inserting at index 0 reverses
            // them, so [a, b] becomes [b, a].
            if(getResult()==null||!((NewsResponse)getResult()).newsArticles.contains(article)){
                newArticles.add(0,article);
            }
        }
        // When every article is new, the response replaces the result. An empty response also
        // lands here because 0 equals 0.
        if(newArticles.size()==response.newsArticles.size()){
            NewsResponseHolder.getInstance().setResponse(response);
            super.handleUpdateResult(response);
        }else{
            // Inserting the reversed list at index 0 restores the response order at the top, so
            // [b, a] makes the result [a, b, old...].
            for (NewsArticle article : newArticles) {
                ((NewsResponse)getResult()).newsArticles.add(0,article);
            }
            NewsResponseHolder.getInstance().setResponse(((NewsResponse)getResult()));
            super.handleUpdateResult(getResult());
        }
    }

    public MediaListWithAdsController getAdapter() {
        return adapterHolder;
    }


    @Override
    public void handleError(Object object) {
        // On a failed start request, the cached response is fed back through onResponse.
        if (isAtStart() && NewsResponseHolder.getInstance().hasResponse()) {
            onResponse(NewsResponseHolder.getInstance().getResponse());
        } else {
            super.handleError(object);
        }
    }
    private void storeNewsItems(NewsResponse response) {
        List<MediaItem> mediaItems = adapterHolder.toNewsItems(response.newsArticles);

        // An empty page marks the end of paging and leaves the token as it was.
        if (mediaItems.size() == 0) {
            markNoMorePages();
        } else {
            adapterHolder.addItems(mediaItems);
            adapterHolder.insertAds();
            setPageToken(adapterHolder.getLastItemId());
        }
    }
}
