package au.com.belnebex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import au.com.belnebex.ui.MainActivity;

/**
 * Banner for live stream alerts: its view button opens the live drawer and plays the alert's
 * match stream.
 */
public class LiveWatchNotification extends AlertNotification {

    public LiveWatchNotification(View root, Activity activity) {
        super(root, activity);
    }

    @Override
    protected void open(Bundle alert) {
        ((MainActivity) activity).playLiveStream(alert.getString("matchId"));
    }
}
