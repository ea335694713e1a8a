/*
 * One shared instance, created eagerly, holds the last list wrapped in a new VideoResponse until
 * clear() or the next setVideos replaces it.
 */
package au.com.belnebex.util;

import au.com.belnebex.api.model.Video;
import au.com.belnebex.api.model.VideoResponse;

import java.util.List;

/**
 * Keeps the videos of the last list so the video screens can play through them.
 */
public class VideoResponseHolder {

    private static final VideoResponseHolder instance = new VideoResponseHolder();
    private VideoResponse videoResponse;

    public static VideoResponseHolder getInstance() {
        return instance;
    }

    public void setVideos(List<Video> videos) {
        videoResponse = new VideoResponse();
        videoResponse.videos = videos;
    }

    public VideoResponse getVideoResponse() {
        return videoResponse;
    }

    public boolean hasVideos() {
        // True after any setVideos, even with a null or empty list; only clear() makes it false.
        return videoResponse != null;
    }

    public void clear() {
        videoResponse = null;
    }
}
