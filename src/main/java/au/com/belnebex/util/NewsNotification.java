package au.com.belnebex.util;

import android.app.Activity;
import android.view.View;

/**
 * Banner for news alerts.
 */
public class NewsNotification extends AlertNotification {

    public NewsNotification(View root, Activity activity) {
        super(root, activity);
    }
}
