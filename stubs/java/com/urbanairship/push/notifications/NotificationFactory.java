// Stand-in for Urban Airship (com.urbanairship), which no registry serves. No push arrives.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

/** Builds the notification shown for a push. */
public abstract class NotificationFactory {
    private final Context context;

    public NotificationFactory(Context context) {
        this.context = context;
    }

    /** The notification for a message, or null to show none. */
    public abstract Notification createNotification(PushMessage message, int notificationId);

    /** The notification id for a message. */
    public abstract int getNextId(PushMessage message);

    /** A builder holding the message's alert text, for subclasses to finish. */
    protected NotificationCompat.Builder createNotificationBuilder(PushMessage message, int notificationId, NotificationCompat.Style style) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.urbanairship.default")
                .setContentText(message.getAlert());
        if (style != null) {
            builder.setStyle(style);
        }
        return builder;
    }
}
