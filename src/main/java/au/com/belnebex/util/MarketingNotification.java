package au.com.belnebex.util;

import android.app.Activity;
import android.view.View;

/**
 * Banner for marketing alerts.
 */
public class MarketingNotification extends AlertNotification {

    public MarketingNotification(View root, Activity activity) {
        super(root, activity);
    }
}
