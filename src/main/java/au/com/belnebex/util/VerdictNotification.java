package au.com.belnebex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import au.com.belnebex.ui.KFCTriviaActivity;

import com.cricketnetwork.R;

/**
 * Banner for viewers' verdict alerts: opens the verdict page that the alert links.
 */
public class VerdictNotification extends AlertNotification {

    public VerdictNotification(View root, Activity activity) {
        super(root, activity);
    }

    @Override
    protected void open(Bundle alert) {
        KFCTriviaActivity.open(activity, activity.getString(R.string.menu_viewers_verdict), alert.getString("link"), false);
    }
}
