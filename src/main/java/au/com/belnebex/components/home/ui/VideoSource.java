/*
 * Contract for anything that can supply a list of videos.
 */
package au.com.belnebex.components.home.ui;

import au.com.belnebex.api.model.Video;

import java.util.List;

public interface VideoSource {

    List<Video> getVideos();

}
