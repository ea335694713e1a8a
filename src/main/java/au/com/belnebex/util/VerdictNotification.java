package au.com.belnebex.util;

import android.app.Activity;
import android.view.View;

/**
 * Banner for viewers' verdict alerts.
 */
public class VerdictNotification extends AlertNotification {

    public VerdictNotification(View root, Activity activity) {
        super(root, activity);
    }
}
