/*
 * Drives a paged video list. A builder collects the filters (category, genre, series, team and
 * match), the ad flag, the click callbacks and a starting page token, and build() then creates the
 * VideoListManager that holds the items and the list adapter. The PagingController base asks this
 * class for start, page and update requests and passes each response back to handleStartResult,
 * handlePageResult or handleUpdateResult. Start and page results are appended and move the page
 * token to the last video's id, while update results are merged at the top. Reaching the end of
 * the adapter loads the next page, and a refresh loads an update.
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

public class VideoFeedController extends PagingController implements MediaListener, MediaListAdapter.ScrollEndListener {
    private static final String TAG = VideoFeedController.class.getSimpleName();
    private VideoListManager manager;
    private VideoCategory category = null;
    /**
     * Fixed size sent with every request; neither a setter nor a builder method changes it.
     */
    private int pageSize = 20;
    private String genre = null;
    private String team = null;
    private String series = null;
    private String match = null;
    private boolean showAds = false;
    /**
     * Starting token from the builder; build() makes it the base's first page token, and start and
     * update requests always send this value rather than the token reached by paging.
     */
    private String nextPageUrl = null;
    /**
     * Passed to the VideoListManager only when build() runs, so it has to be set through the
     * builder before then.
     */
    private VideoClickListener callbacks;

    /**
     * Private so that instances come from builder(); a controller made this way has no manager
     * until VideoFeedBuilder.build() calls createManager.
     */
    private VideoFeedController(Context context, ControllerResultListener listener, ControllerErrorListener errorListener, PagingListener pagingListener) {
        super(context, listener, errorListener, pagingListener);
    }

    public static VideoFeedBuilder builder(Context context, ControllerResultListener listener, ControllerErrorListener errorListener, PagingListener pagingListener) {
        return new VideoFeedBuilder(context, listener, errorListener, pagingListener);
    }

    /**
     * Reads callbacks, showAds and nextPageUrl at the moment it runs; getItems, getAdapter,
     * restart and every result handler dereference the manager created here.
     */
    private void createManager(Context context) {
        this.manager = new VideoListManager(context, this.callbacks, this, this.showAds);
        this.setPageToken(this.nextPageUrl);
    }

    @Override
    public void onScrollEnd() {
        this.loadNextPage();
    }

    @Override
    public void onRefresh() {
        this.loadUpdate();
    }

    @Override
    protected Request<?> buildPageRequest(String nextPage) {
        return RequestFactory.videoList(this, this, this.category, nextPage, this.pageSize, this.genre, this.series, this.team, this.match);
    }

    @Override
    protected Request<?> buildStartRequest() {
        // Start and update requests build identical arguments, so both fetch from the builder's
        // starting token and not from the current paging position.
        return RequestFactory.videoList(this, this, this.category, this.nextPageUrl, this.pageSize, this.genre, this.series, this.team, this.match);
    }

    @Override
    protected Request<?> buildUpdateRequest() {
        return RequestFactory.videoList(this, this, this.category, this.nextPageUrl, this.pageSize, this.genre, this.series, this.team, this.match);
    }

    @Override
    protected void handleUpdateResult(Object result) {
        this.prependVideos((VideoResponse) result);
    }

    @Override
    protected void handleStartResult(Object result) {
        // The start result goes through onVideosLoaded into appendVideos, so the base learns of it
        // through handlePageResult, exactly as for a later page.
        this.onVideosLoaded((VideoResponse) result);
    }

    @Override
    protected void handlePageResult(Object result) {
        this.appendVideos((VideoResponse) result);
    }

    protected void onVideosLoaded(VideoResponse response) {
        this.appendVideos(response);
    }

    /**
     * An empty response ends paging and leaves the token as it was. Otherwise the new items go to
     * the end, ads are re-placed across the whole list, and the last video's id becomes the next
     * page token. For example, a page ending in a video with id v40 makes the next
     * buildPageRequest send v40. In both cases the base's page handler runs afterwards.
     */
    protected void appendVideos(VideoResponse response) {
        List<MediaItem> items = this.manager.toVideoItems(response.videos);
        if (items.size() == 0) {
            this.markNoMorePages();
        } else {
            this.manager.addVideos(items);
            this.insertAds();
            this.setPageToken(this.manager.getLastVideoId());
        }

        super.handlePageResult(response);
    }

    protected void prependVideos(VideoResponse response) {
        List<MediaItem> items = this.manager.toVideoItems(response.videos);
        // The manager skips videos already present; when there are some and none of them match, it
        // replaces the whole list.
        this.manager.prependVideos(items);
        this.insertAds();
        super.handleUpdateResult(response);
    }

    /**
     * Does nothing when ads were off at build time; the manager also checks its own ad builder,
     * which exists only if ads were enabled when it was created.
     */
    private void insertAds() {
        if (this.showAds) {
            this.manager.insertAds();
        }

    }

    public BinderListAdapter getAdapter() {
        return this.manager.getAdapter();
    }

    private void setCategory(VideoCategory category) {
        this.category = category;
    }

    private void setGenre(String genre) {
        this.genre = genre;
    }

    private void setSeries(String series) {
        this.series = series;
    }

    private void setTeam(String team) {
        this.team = team;
    }
    private void setMatch(String match) {
        this.match = match;
    }

    private void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    private void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    private void setCallbacks(VideoClickListener listener) {
        this.callbacks = listener;
    }

    @Override
    public List<MediaItem> getItems() {
        // Returns the manager's own list, not a copy, so changes a caller makes to it show up in
        // the feed.
        return this.manager.getVideos();
    }

    /**
     * Serialises the loaded videos into an object with a fixed nextPage text and a videos array,
     * or returns null when there is no manager. Each item is cast to VideoItem. If that cast or a
     * put throws, the error is logged and the object built so far is returned, which may then have
     * no videos array.
     */
    public String toNextPageJson() {
        JSONObject next = null;
        if (this.manager != null && this.manager.getVideos() != null) {
            try {
                next = new JSONObject();
                JSONObject esi = new JSONObject();
                esi.put("total", 100);
                next.put("nextPage", "No Data");
                JSONArray videoJsonArrays = new JSONArray();
                List<String> videoIds = new ArrayList<>();

                for (MediaItem item : this.manager.getVideos()) {
                    VideoItem videoItem = (VideoItem) item;
                    // Items without a videoId are skipped, and repeats are detected by id, so two
                    // items that share an id but have different videoIds produce only the first
                    // entry.
                    if (!TextUtils.isEmpty(videoItem.getVideoId()) && !videoIds.contains(videoItem.getId())) {
                        videoIds.add(videoItem.getId());
                        JSONObject videoJsonObj = new JSONObject();
                        videoJsonObj.put("videoId", videoItem.getVideoId());
                        videoJsonObj.put("summary", videoItem.getSummary());
                        videoJsonObj.put("videoUrl", videoItem.getVideoUrl());
                        videoJsonObj.put("duration", videoItem.getDuration());
                        videoJsonObj.put("publishDate", videoItem.getPublishDate());
                        videoJsonObj.put("premiumContent", videoItem.isPremiumContent());
                        videoJsonObj.put("id", videoItem.getId());
                        videoJsonObj.put("title", videoItem.getTitle());
                        videoJsonObj.put("thumbnailUrl", videoItem.getThumbnailUrl());
                        // A series array is written only when the item has a series name, and it
                        // then holds one entry with an empty id and that name; getSeriesName gives
                        // an empty string, not null, when there is none.
                        if (!TextUtils.isEmpty(videoItem.getSeriesName())) {
                            JSONArray seriesArray = new JSONArray();
                            JSONObject seriesObj = new JSONObject();
                            seriesObj.put("id", "");
                            seriesObj.put("name", videoItem.getSeriesName());
                            seriesArray.put(seriesObj);
                            videoJsonObj.put("series", seriesArray);
                        }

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
        // The manager is emptied before the base restarts, so results arriving after the restart
        // are not appended behind the old items.
        this.manager.clear();
        super.restart();
    }

    /**
     * Holds the controller under construction. Each with call sets one field and returns the
     * builder for chaining, and build() must come last because it creates the manager from the
     * values set so far.
     */
    public static class VideoFeedBuilder {
        VideoFeedController feed;

        private VideoFeedBuilder(Context context, ControllerResultListener listener, ControllerErrorListener errorListener, PagingListener pagingListener) {
            this.feed = new VideoFeedController(context, listener, errorListener, pagingListener);
        }

        public VideoFeedBuilder withGenre(String genre) {
            this.feed.setGenre(genre);
            return this;
        }

        public VideoFeedBuilder withSeries(String series) {
            this.feed.setSeries(series);
            return this;
        }

        public VideoFeedBuilder withTeam(String team) {
            this.feed.setTeam(team);
            return this;
        }

        public VideoFeedBuilder withMatch(String match) {
            this.feed.setMatch(match);
            return this;
        }

        public VideoFeedBuilder withCallbacks(VideoClickListener callbacks) {
            this.feed.setCallbacks(callbacks);
            return this;
        }

        public VideoFeedBuilder withCategory(VideoCategory category) {
            this.feed.setCategory(category);
            return this;
        }

        public VideoFeedBuilder withNextPageUrl(String nextPageUrl) {
            this.feed.setNextPageUrl(nextPageUrl);
            return this;
        }

        public VideoFeedBuilder withShowAds(boolean showAds) {
            this.feed.setShowAds(showAds);
            return this;
        }

        /**
         * Returns the same instance on each call, but every call replaces the manager and resets
         * the page token, which drops any items already loaded.
         */
        public VideoFeedController build() {
            this.feed.createManager(this.feed.getContext());
            return this.feed;
        }
    }
}
