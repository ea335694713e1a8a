package au.com.belnebex.util;

import android.app.Activity;
import android.view.View;

/**
 * Banner for video highlight alerts.
 */
public class HighlightNotification extends AlertNotification {

    public HighlightNotification(View root, Activity activity) {
        super(root, activity);
    }
}
