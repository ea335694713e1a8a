/*
 * Pages through news articles starting from a given article id and shows them through a
 * NewsListWithAdsController. Every response first goes through handleNewsResponse, which sets the
 * page token to the id of the last article received. The superclass then dispatches the response
 * to the start, page or update handler. These handlers store items with ads and keep a running
 * NewsResponse in NewsResponseHolder. setPageToken ignores empty tokens, so a blank id never
 * replaces a token already set. A failed start request replays the cached response through
 * handleNewsResponse, so the token is set on that path too.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.adapter.MediaListAdapter;
import au.com.belnebex.ui.adapter.MediaMixedAdapter;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.util.NewsResponseHolder;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class SeriesNewsListController extends PagingController implements MediaListAdapter.ScrollEndListener {
    protected int pageSize = 20;
    protected Context context;

    private NewsListWithAdsController itemStore;
    /**
     * Defaults to "0", and the constructor replaces it with the caller's article id. It is sent
     * with every request.
     */
    private String startId = "0";
    private String nextId = "0";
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

    @Override
    public void onResponse(Object object) {
        // Sends every response through handleNewsResponse, so the token is set before the
        // superclass dispatches it.
        handleNewsResponse((NewsResponse) object);
    }

    public SeriesNewsListController(Context context, ControllerResultListener resultListener,
                               ControllerErrorListener errorListener, MediaItemListener itemListener, PagingListener pagingListener, String startArticleId) {
        super(context, resultListener, errorListener, pagingListener);
        this.context = context;
        startId = startArticleId;
        itemStore = new NewsListWithAdsController(context, itemListener, this);
    }
    public SeriesNewsListController(Context context, ControllerResultListener resultListener,
                              ControllerErrorListener errorListener, MediaItemListener itemListener, PagingListener pagingListener, String startArticleId,String nextArticleId) {
        // Delegates all setup to the other constructor and then records the extra id.
        this(context,resultListener,errorListener,itemListener,pagingListener,startArticleId);
        nextId = nextArticleId;
    }

    @Override
    public void onScrollEnd() {
        loadNextPage();
    }

    @Override
    protected Request<?> buildPageRequest(String nextPage) {
        // Sends the page token together with startId, so paging stays tied to the starting
        // article.
        return RequestFactory.newsPage(this, this, nextPage, startId, "",context);

    }
    @Override
    protected Request<?> buildStartRequest() {
        return RequestFactory.newsList(this, this, pageSize, startId,"",context);
    }

    @Override
    protected Request<?> buildUpdateRequest() {
        return RequestFactory.newsList(this, this, pageSize, startId,"",context);
    }

    /**
     * Uses the id of the last received article as the next page token and passes the response on.
     */
    public void handleNewsResponse(NewsResponse response) {
        // A null or empty article list leaves the token unchanged.
        if(response!=null&&response.newsArticles!=null&&!response.newsArticles.isEmpty()){
            String lastArticleId = response.newsArticles.get(response.newsArticles.size()-1).id;
            // For example, if the last article has id "42", the next page request sends "42".
            // storeNewsItems later sets the token again from the last stored item.
            setPageToken(lastArticleId);
        }
        super.onResponse(response);
    }
    @Override
    protected void setPageToken(String token) {
        // TextUtils.isEmpty is true for both null and "", so neither value can overwrite a token
        // already set.
        if (!TextUtils.isEmpty(token))
            super.setPageToken(token);
    }

    public MediaMixedAdapter getAdapter() {
        return itemStore.getAdapter();
    }

    public String findPreviousArticleId(NewsArticle article) {
        List<MediaItem> items = itemStore.getItems();

        for (int i = 0; i < items.size(); i++) {
            // The cast assumes that every stored item is a NewsArticleItem.
            NewsArticleItem item = (NewsArticleItem) items.get(i);
            if (item.getId().equals(article.id)) {
                // A match at index 0 has no earlier item, so the scan continues and returns null
                // unless a later item has the same id.
                if (i > 0) {
                    NewsArticleItem selectedItem = (NewsArticleItem) items.get(i - 1);
                    return selectedItem.getId();
                }
            }
        }
        return null;
    }

    protected void handleRefreshResponse(NewsResponse response) {
        storeNewsItems(response);
        NewsResponseHolder.getInstance().setResponse(response);
        // Refresh results go to the superclass page handler, and the raw response becomes the
        // cached result.
        super.handlePageResult(response);

    }

    protected void handleLoadMoreResponse(NewsResponse response) {
        storeNewsItems(response);

        // With no current result yet, the response itself becomes the result. Otherwise its
        // articles are appended in order.
        if(getResult()==null){
            super.handlePageResult(response);
        }else{
            for (NewsArticle article : response.newsArticles) {
                ((NewsResponse)getResult()).newsArticles.add(article);
            }

            NewsResponseHolder.getInstance().setResponse(((NewsResponse)getResult()));
            super.handlePageResult(getResult());
        }

    }

    /**
     * New response. If the articles exist in the current result just add new elements to it.
     * Otherwise call super.handleUpdateResult(response);
     */
    protected void handleTopUpResponse(NewsResponse response) {
        List<MediaItem> list = itemStore.toNewsItems(response.newsArticles);
        itemStore.insertNewItems(list);
        itemStore.insertAds();

        List<NewsArticle> newArticles = new ArrayList<>();

        for (NewsArticle article : response.newsArticles) {
            // Unlike the other handlers, no article counts as new while there is no current
            // result. With no result, newArticles stays empty.
            if(getResult()!=null&&!((NewsResponse)getResult()).newsArticles.contains(article)){
                newArticles.add(0, article);
            }
        }
        // When every article is new, the response replaces the result. An empty response also
        // lands here because 0 equals 0.
        if(newArticles.size()==response.newsArticles.size()){
            NewsResponseHolder.getInstance().setResponse(response);
            super.handleUpdateResult(response);
        }else if(newArticles.size()==0){
            // No article is new. If there is no usable current result, the response is used.
            // Otherwise the current result is passed on unchanged.
            if((getResult()==null||((NewsResponse)getResult()).newsArticles==null||((NewsResponse)getResult()).newsArticles.size()==0)){
                NewsResponseHolder.getInstance().setResponse(response);
                super.handleUpdateResult(response);
                return;
            }
            //reload news items;
            NewsResponseHolder.getInstance().setResponse(((NewsResponse)getResult()));
            super.handleUpdateResult(getResult());
        }else {
            // Adding the reversed list at index 0 again restores the response order at the top.
            // New [x, y] becomes [y, x] in newArticles, and the result becomes [x, y, old...].
            for (NewsArticle article : newArticles) {
                ((NewsResponse)getResult()).newsArticles.add(0,article);
            }
            NewsResponseHolder.getInstance().setResponse(((NewsResponse)getResult()));
            super.handleUpdateResult(getResult());
        }
    }



    @Override
    public void handleError(Object object) {
        if (isAtStart() && NewsResponseHolder.getInstance().hasResponse()) {
            // Replays the cached response through handleNewsResponse instead of onResponse, so the
            // page token is refreshed as well.
            handleNewsResponse(NewsResponseHolder.getInstance().getResponse());
        } else {
            super.handleError(object);
        }
    }
    private void storeNewsItems(NewsResponse response) {
        List<MediaItem> mediaItems = itemStore.toNewsItems(response.newsArticles);

        // An empty page marks the end of paging and leaves the token unchanged.
        if (mediaItems.size() == 0) {
            markNoMorePages();
        } else {
            itemStore.addItems(mediaItems);
            itemStore.insertAds();
            setPageToken(itemStore.getLastItemId());
        }
    }
}
