package au.com.belnebex.util;

import android.app.Activity;
import android.view.View;

/**
 * Banner for live stream alerts.
 */
public class LiveWatchNotification extends AlertNotification {

    public LiveWatchNotification(View root, Activity activity) {
        super(root, activity);
    }
}
