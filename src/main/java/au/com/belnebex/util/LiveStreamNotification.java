package au.com.belnebex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import au.com.belnebex.ui.MainActivity;

/**
 * Banner for live drawer alerts: its view button opens the live drawer.
 */
public class LiveStreamNotification extends AlertNotification {

    public LiveStreamNotification(View root, Activity activity) {
        super(root, activity);
    }

    @Override
    protected void open(Bundle alert) {
        ((MainActivity) activity).showMatchInfo();
    }
}
