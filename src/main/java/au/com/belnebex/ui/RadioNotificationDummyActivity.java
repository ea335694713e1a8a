package au.com.belnebex.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started from a push or radio notification while the app is already showing the target screen:
 * it only brings the app's task to the front and closes at once. The running screen shows the
 * alert through the broadcast IntentReceiver sends.
 */
public class RadioNotificationDummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
