/*
 * Pages through a video list for one category. A MediaListWithAdsController, created with ads
 * switched off, holds the items and the adapter. The PagingController base requests the start,
 * next page and update, then hands each result to the handlers here. Start and page results are
 * appended and move the page token to the last item's id, while update results are inserted
 * through the helper. Reaching the end of the adapter triggers the next page.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.model.VideoResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.adapter.MediaListAdapter;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.VideoCategory;

import com.android.volley.Request;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPagingController extends PagingController implements MediaListAdapter.ScrollEndListener {
    private static final String TAG = VideoPagingController.class.getSimpleName();
    private MediaListWithAdsController listHelper;
    private VideoCategory category = null;
    private int pageSize = 20;

    public VideoPagingController(Context context, ControllerResultListener listener
            , ControllerErrorListener errorListener, PagingListener pagingListener) {
        super(context, listener, errorListener, pagingListener);
        // The helper gets null callbacks here; the other constructor replaces it with one that
        // carries the click callbacks.
        listHelper = new MediaListWithAdsController(context, null, this, false);
    }

    public VideoPagingController(Context context, ControllerResultListener listener
            , ControllerErrorListener errorListener, VideoClickListener callbacks, PagingListener pagingListener) {
        this(context, listener, errorListener, pagingListener);
        // Runs after the chained constructor has already built a helper without callbacks, so this
        // helper replaces that one and the first is discarded.
        listHelper = new MediaListWithAdsController(context, callbacks, this, false);
    }


    @Override
    public void onScrollEnd() {
        loadNextPage();
    }

    @Override
    protected Request<?> buildPageRequest(String nextPage) {
        // The two trailing arguments, which VideoRequestController fills with its search term and
        // filter, are left null here; nextPage is the token that appendVideos set.
        return RequestFactory.videoList(this, this, category, nextPage, pageSize, null, null);
    }

    @Override
    protected Request<?> buildStartRequest() {
        // Start and update requests both send no token, so each fetches from the beginning with
        // the current page size.
        return RequestFactory.videoList(this, this, category, null, pageSize, null, null);
    }

    @Override
    protected Request<?> buildUpdateRequest() {
        return RequestFactory.videoList(this, this, category, null, pageSize, null, null);
    }

    @Override
    protected void handleUpdateResult(Object result) {
        prependVideos((VideoResponse) result);
    }

    @Override
    protected void handleStartResult(Object result) {
        // The start result is appended like a page and reported to the base through
        // handlePageResult.
        onVideosLoaded((VideoResponse) result);
    }

    @Override
    protected void handlePageResult(Object result) {
        appendVideos((VideoResponse) result);
    }

    protected void onVideosLoaded(VideoResponse response) {
        appendVideos(response);
    }

    /**
     * An empty result stops paging; otherwise the items are added, ads are placed and the last
     * item's id becomes the token for the next page request.
     */
    protected void appendVideos(VideoResponse response) {
        List<MediaItem> videos = listHelper.toVideoItems(response.videos);
        if (videos.size() == 0) {
            markNoMorePages();
        } else {
            listHelper.addItems(videos);
            listHelper.insertAds();
            setPageToken(listHelper.getLastItemId());
        }
        super.handlePageResult(response);
    }

    protected void prependVideos(VideoResponse response) {
        List<MediaItem> videos = listHelper.toVideoItems(response.videos);
        listHelper.insertNewItems(videos);
        listHelper.insertAds();
        super.handleUpdateResult(response);
    }

    public BinderListAdapter getAdapter() {
        return listHelper.getAdapter();
    }

    /**
     * Category and page size are read each time a request is built, so changes take effect from
     * the next request onward.
     */
    public void setCategory(VideoCategory category) {
        this.category = category;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Produces the same shape as the feed controller's version, except that duration is always the
     * text "No Data" and no series is written. Items without a videoId are skipped and each id is
     * written once. Failures are logged, and the partly built object is still returned.
     */
    public String toNextPageJson() {

        JSONObject next = null;
        if (listHelper != null && listHelper.getItems() != null) {
            try {
                next = new JSONObject();

                JSONObject esi = new JSONObject();
                esi.put("total", 100);

                next.put("nextPage", "No Data");

                JSONArray videoJsonArrays = new JSONArray();
                List<String> videoIds = new ArrayList<>();
                for (MediaItem item : listHelper.getItems()) {
                    VideoItem videoItem = (VideoItem) item;
                    if (!TextUtils.isEmpty(videoItem.getVideoId()) && !videoIds.contains(videoItem.getId())) {
                        videoIds.add(videoItem.getId());
                        JSONObject videoJsonObj = new JSONObject();
                        videoJsonObj.put("videoId", videoItem.getVideoId());
                        videoJsonObj.put("summary", videoItem.getSummary());
                        videoJsonObj.put("videoUrl", videoItem.getVideoUrl());
                        videoJsonObj.put("duration", "No Data");
                        videoJsonObj.put("publishDate", videoItem.getPublishDate());
                        videoJsonObj.put("premiumContent", videoItem.isPremiumContent());
                        videoJsonObj.put("id", videoItem.getId());
                        videoJsonObj.put("title", videoItem.getTitle());
                        videoJsonObj.put("thumbnailUrl", videoItem.getThumbnailUrl());

                        videoJsonArrays.put(videoJsonObj);
                    }
                }
                next.put("videos", videoJsonArrays);

            } catch (Exception e) {
                OmLogger.error(TAG, "---Video-Next-Json-Creation---" + e);
            }
        }
        return next == null ? null : next.toString();
    }

    @Override
    public void restart() {
        // Clears the helper first so that results arriving after the restart do not land behind
        // the old items.
        listHelper.clearItems();
        super.restart();
    }
}
