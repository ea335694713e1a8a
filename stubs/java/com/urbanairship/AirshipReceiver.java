// Stand-in for Urban Airship (com.urbanairship), which no registry serves. No push arrives.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushMessage;

/**
 * The Airship broadcast receiver: it turns push intents into the callbacks below, which do
 * nothing unless overridden.
 */
public class AirshipReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessage message = new PushMessage(intent.getExtras());
        if ("com.urbanairship.push.RECEIVED".equals(intent.getAction())) {
            onPushReceived(context, message, false);
        } else if ("com.urbanairship.push.OPENED".equals(intent.getAction())) {
            onNotificationOpened(context, new NotificationInfo(message));
        }
    }

    /** Channel created. */
    protected void onChannelCreated(Context context, String channelId) {
    }

    /** Channel updated. */
    protected void onChannelUpdated(Context context, String channelId) {
    }

    /** Channel registration failed. */
    protected void onChannelRegistrationFailed(Context context) {
    }

    /** Push received. */
    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
    }

    /** Notification posted. */
    protected void onNotificationPosted(Context context, NotificationInfo event) {
    }

    /** Notification opened; true if the receiver launched the app itself. */
    protected boolean onNotificationOpened(Context context, NotificationInfo event) {
        return false;
    }

    /** A notification event. */
    public static class NotificationInfo {
        private final PushMessage message;

        public NotificationInfo(PushMessage message) {
            this.message = message;
        }

        /** The push message. */
        public PushMessage getMessage() {
            return message;
        }
    }
}
