package au.com.belnebex.ui.listener;

import au.com.belnebex.api.controller.media.MediaItem;

/**
 * UI callbacks for video playback.
 */
public interface VideoCallback {
    /**
     * Tells UI components that the video needs to be played.
     */
    void onVideoSelected(MediaItem videoItem);

    /**
     * Tells UI components to stop playing the video
     */
    void onVideoDismissed();
}
