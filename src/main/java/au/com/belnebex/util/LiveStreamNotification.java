package au.com.belnebex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import au.com.belnebex.ui.MainActivity;

import com.cricketnetwork.R;

/**
 * Banner for live drawer alerts: its view button opens the live drawer.
 */
public class LiveStreamNotification extends AlertNotification {

    private final View root;
    private final Activity activity;

    public LiveStreamNotification(View root, Activity activity) {
        super(root, activity);
        this.root = root;
        this.activity = activity;
    }

    @Override
    public void show(final Bundle alert) {
        super.show(alert);
        root.findViewById(R.id.txt_notification_view).setOnClickListener(v -> {
            root.setVisibility(View.GONE);
            ((MainActivity) activity).showLiveStreams();
        });
    }
}
