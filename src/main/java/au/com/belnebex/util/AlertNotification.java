package au.com.belnebex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import au.com.belnebex.IntentReceiver;

import com.cricketnetwork.R;

/**
 * In-app banner for a push alert received while a screen is showing. It shows the alert title;
 * its view button opens the alert's screen the way the opened push would, and a tap anywhere
 * else closes it.
 */
public class AlertNotification {

    private final View root;
    private final Activity activity;

    public AlertNotification(View root, Activity activity) {
        this.root = root;
        this.activity = activity;
    }

    public void show(final Bundle alert) {
        final String title = alert.getString("Alert_Title");
        ((TextView) root.findViewById(R.id.txt_notification_message)).setText(title);
        root.findViewById(R.id.txt_notification_view).setOnClickListener(v -> {
            root.setVisibility(View.GONE);
            IntentReceiver.dispatchBundle(activity, alert, title, 2);
        });
        root.setOnClickListener(v -> root.setVisibility(View.GONE));
        root.setVisibility(View.VISIBLE);
    }
}
