/*
 * Alert banner whose root is a NotificationHighlightView. The message goes through that view, and
 * the view button starts the video player with the bundle's id string.
 */
package au.com.belnebex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.ui.view.NotificationHighlightView;

/**
 * Banner for video highlight alerts: plays the alert's video.
 */
public class HighlightNotification extends AlertNotification {

    public HighlightNotification(View root, Activity activity) {
        super(root, activity);
    }

    /**
     * Casts root, so this banner must be built with a NotificationHighlightView as its root; any
     * other view throws ClassCastException when shown.
     */
    @Override
    protected void setMessage(String message) {
        ((NotificationHighlightView) root).setMessage(message);
    }

    @Override
    protected void open(Bundle alert) {
        VideoPlayerActivity.start(activity, alert.getString("id"));
    }
}
