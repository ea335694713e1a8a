/*
 * Receives a named event together with its parameters as a Bundle.
 */
package au.com.belnebex.ui.listener;

import android.os.Bundle;

public interface LogEventListener {
    void onLogEventReceived(String eventName, Bundle params);
}
