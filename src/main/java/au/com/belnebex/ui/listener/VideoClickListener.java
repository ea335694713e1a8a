/*
 * Reports a click on a video item along with the view that was clicked.
 */
package au.com.belnebex.ui.listener;

import android.view.View;

import au.com.belnebex.api.controller.media.VideoItem;

/**
 * Listener for video clicks.
 */
public interface VideoClickListener extends UiListener {

    void onVideoClick(VideoItem item, View componentClicked);

}
