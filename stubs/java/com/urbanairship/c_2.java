// Stand-in for Urban Airship (com.urbanairship), which no registry serves; it carries the shrunk names the code calls. No push arrives.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushMessage;

/**
 * The Airship broadcast receiver: it turns push intents into the callbacks below, which do
 * nothing unless overridden.
 */
public class c_2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessage message = new PushMessage(intent.getExtras());
        if ("com.urbanairship.push.RECEIVED".equals(intent.getAction())) {
            a(context, message, false);
        } else if ("com.urbanairship.push.OPENED".equals(intent.getAction())) {
            b(context, new b_2(message));
        }
    }

    /** Channel created. */
    protected void a(Context context, String channelId) {
    }

    /** Channel updated. */
    protected void b(Context context, String channelId) {
    }

    /** Channel registration failed. */
    protected void a(Context context) {
    }

    /** Push received. */
    protected void a(Context context, PushMessage message, boolean notificationPosted) {
    }

    /** Background push received. */
    protected void a(Context context, b_2 event) {
    }

    /** Notification opened; true if the receiver launched the app itself. */
    protected boolean b(Context context, b_2 event) {
        return false;
    }

    /** A notification event. */
    public static class b_2 {
        private final PushMessage message;

        public b_2(PushMessage message) {
            this.message = message;
        }

        /** The push message. */
        public PushMessage a() {
            return message;
        }
    }
}
