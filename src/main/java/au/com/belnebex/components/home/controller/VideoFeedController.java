/*
 * Fetches a page of top videos through RequestController and exposes the parsed VideoResponse as a
 * VideoSource. createRequest builds the request with RequestFactory.topVideos, passing this
 * controller twice along with the page size and its request tag. getVideos reads the stored
 * result.
 */
package au.com.belnebex.components.home.controller;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.api.model.VideoResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.components.home.ui.VideoSource;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.listener.VideoClickListener;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class VideoFeedController extends RequestController<VideoResponse> implements VideoSource {


    private UiListener listener;
    /**
     * Number of videos asked for in each request, 20 here.
     */
    private final int pageSize = 20;

    public VideoFeedController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, VideoClickListener listener) {
        super(context, resultListener, errorListener);
        this.listener = listener;
    }

    @Override
    protected Request<?> createRequest() {
        return RequestFactory.topVideos(this, this, pageSize, this.getRequestTag());
    }

    @Override
    public List<Video> getVideos() {
        // Returns a fresh empty list when there is no result yet or the response has no videos, so
        // callers never receive null.
        if (this.hasResult() && getResult().videos != null)
            return getResult().videos;
        else
            return new ArrayList<>();
    }
}
