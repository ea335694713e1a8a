/*
 * Loads a list of videos for one team and competition through the shared request controller base,
 * then exposes the stored response through positional video accessors. The built request goes to
 * RequestFactory with this controller as both listeners. Each parsed response flows from
 * handleResponse through appendVideos to the base handler.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.api.model.VideoResponse;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;

import java.util.List;

public class MatchVideosController extends RequestController {


    private String competitionId;
    private String teamId;

    public MatchVideosController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, String teamId, String competitionId) {
        super(context, resultListener, errorListener);
        this.teamId = teamId;
        this.competitionId = competitionId;
    }

    /**
     * Casts the base's stored response, so a response must have arrived first. The position
     * follows List.get bounds.
     */
    public Video getVideo(int position) {
        return ((VideoResponse) getResponse()).videos.get(position);
    }

    public int getVideoCount() {
        return ((VideoResponse) getResponse()).videos.size();
    }

    @Override
    protected Request<?> buildRequest() {
        return RequestFactory.videoList(this, this, null, null, 10, teamId, competitionId);
    }

    /**
     * Passes the response to the base handler unchanged. A subclass can override this step to
     * merge instead.
     */
    protected void appendVideos(VideoResponse newResponse) {
        super.handleResponse(newResponse);
    }

    @Override
    protected void handleResponse(Object object) {
        VideoResponse newResponse = (VideoResponse) object;
        appendVideos(newResponse);
    }

    public List<Video> getVideos() {
        return ((VideoResponse) getResponse()).videos;
    }

}
