/*
 * Runs a single video request for a category with a search term and a filter. The result is shown
 * in a highlighted list adapter held by a MediaListWithAdsController, which is created without ads
 * or a scroll-end listener. Each response clears the helper and then adds the new items, so
 * earlier results are discarded.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.VideoResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.adapter.MediaListAdapter;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.VideoCategory;

import com.android.volley.Request;

import java.util.List;

public class VideoRequestController extends RequestController {
    private final MediaListWithAdsController listHelper;
    private final String searchTerm;
    private final String filter;
    private VideoCategory category = null;

    public VideoRequestController(Context context, ControllerResultListener listener
            , ControllerErrorListener errorListener, VideoClickListener callbacks, String searchTerm, String filter) {
        super(context, listener, errorListener);
        this.listHelper = new MediaListWithAdsController(context, callbacks, null, false);
        this.listHelper.getAdapter().setHighlighted(true);
        this.searchTerm = searchTerm;
        this.filter = filter;
    }

    @Override
    protected Request<?> buildRequest() {
        // Always asks for 40 videos and sends no page token, so only one batch is fetched per
        // request.
        return RequestFactory.videoList(this, this, category, null, 40, searchTerm, filter);
    }

    @Override
    protected void handleResponse(Object result) {
        handleVideoResponse((VideoResponse) result);
    }

    protected void handleVideoResponse(VideoResponse response) {
        List<MediaItem> videos = listHelper.toVideoItems(response.videos);
        // Clearing before adding makes each response replace the list rather than extend it.
        listHelper.clearItems();
        listHelper.addItems(videos);
    }

    public MediaListAdapter getAdapter() {
        return listHelper.getAdapter();
    }

    public void setCategory(VideoCategory category) {
        this.category = category;
    }

    public int findPosition(String videoId) {
        return listHelper.indexOfId(videoId);
    }

    /**
     * The argument, though named spanCount, is passed to the adapter as its selected index.
     */
    public void setSelectedIndex(int spanCount) {
        this.listHelper.getAdapter().setSelectedIndex(spanCount);
    }
}
