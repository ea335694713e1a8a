/*
 * Starts a plain screen showing NotificationSettingsFragment under the notifications settings
 * title; start needs only a Context and sends no extras.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import au.com.belnebex.ui.fragment.NotificationSettingsFragment;

import com.cricketnetwork.R;

public class MyNotificationsActivity extends ToolbarActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyNotificationsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showFragment(new NotificationSettingsFragment());

        setTitle(R.string.settings_notifications);
    }
}
