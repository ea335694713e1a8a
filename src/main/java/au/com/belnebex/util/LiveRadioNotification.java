package au.com.belnebex.util;

import android.app.Activity;
import android.view.View;

/**
 * Banner for live radio alerts.
 */
public class LiveRadioNotification extends AlertNotification {

    public LiveRadioNotification(View root, Activity activity) {
        super(root, activity);
    }
}
