/*
 * Alert banner whose root is a NotificationMatchView; its view button opens MatchDetailActivity
 * for the bundle's seriesId and matchId, passing the alert title.
 */
package au.com.belnebex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.view.NotificationMatchView;

/**
 * Banner for match alerts: opens the alert's match.
 */
public class MatchNotification extends AlertNotification {

    public MatchNotification(View root, Activity activity) {
        super(root, activity);
    }

    /**
     * The cast requires a NotificationMatchView root; another view type throws ClassCastException
     * on show.
     */
    @Override
    protected void setMessage(String message) {
        ((NotificationMatchView) root).setMessage(message);
    }

    @Override
    protected void open(Bundle alert) {
        // Missing keys reach MatchDetailActivity as null, since Bundle.getString returns null for
        // an absent key.
        MatchDetailActivity.start(activity, alert.getString("seriesId"), alert.getString("matchId"),
                alert.getString("Alert_Title"), false);
    }
}
