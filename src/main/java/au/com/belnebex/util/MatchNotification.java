package au.com.belnebex.util;

import android.app.Activity;
import android.view.View;

/**
 * Banner for match alerts.
 */
public class MatchNotification extends AlertNotification {

    public MatchNotification(View root, Activity activity) {
        super(root, activity);
    }
}
