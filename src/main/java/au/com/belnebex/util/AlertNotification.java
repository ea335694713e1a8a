package au.com.belnebex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cricketnetwork.R;

/**
 * In-app banner for a push alert received while a screen is showing. It shows the alert title as
 * the banner's message; its view button opens the alert's screen, and a tap anywhere else closes
 * it.
 */
public abstract class AlertNotification {

    protected final View root;
    protected final Activity activity;

    public AlertNotification(View root, Activity activity) {
        this.root = root;
        this.activity = activity;
    }

    public void show(final Bundle alert) {
        setMessage(alert.getString("Alert_Title"));
        root.findViewById(R.id.txt_notification_view).setOnClickListener(v -> {
            root.setVisibility(View.GONE);
            open(alert);
        });
        root.setOnClickListener(v -> root.setVisibility(View.GONE));
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the banner's message; a banner on its own view class fills it through that view.
     */
    protected void setMessage(String message) {
        ((TextView) root.findViewById(R.id.txt_notification_message)).setText(message);
    }

    /**
     * Opens the alert's screen from its bundle: each banner opens its own.
     */
    protected abstract void open(Bundle alert);
}
