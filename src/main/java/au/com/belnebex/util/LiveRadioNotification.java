package au.com.belnebex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import au.com.belnebex.ui.MainActivity;

/**
 * Banner for live radio alerts: its view button plays the radio of the alert's match (or of the
 * live match).
 */
public class LiveRadioNotification extends AlertNotification {

    public LiveRadioNotification(View root, Activity activity) {
        super(root, activity);
    }

    @Override
    protected void open(Bundle alert) {
        ((MainActivity) activity).playLiveRadio(alert.getString("matchId"));
    }
}
