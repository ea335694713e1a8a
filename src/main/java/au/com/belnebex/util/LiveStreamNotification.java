package au.com.belnebex.util;

import android.app.Activity;
import android.view.View;

/**
 * Banner for live drawer alerts.
 */
public class LiveStreamNotification extends AlertNotification {

    public LiveStreamNotification(View root, Activity activity) {
        super(root, activity);
    }
}
