package au.com.belnebex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import au.com.belnebex.ui.MainActivity;

import com.cricketnetwork.R;

/**
 * Banner for live radio alerts: its view button plays the radio of the alert's match (or of the
 * live match).
 */
public class LiveRadioNotification extends AlertNotification {

    private final View root;
    private final Activity activity;

    public LiveRadioNotification(View root, Activity activity) {
        super(root, activity);
        this.root = root;
        this.activity = activity;
    }

    @Override
    public void show(final Bundle alert) {
        super.show(alert);
        root.findViewById(R.id.txt_notification_view).setOnClickListener(v -> {
            root.setVisibility(View.GONE);
            ((MainActivity) activity).playLiveRadio(alert.getString("matchId"));
        });
    }
}
