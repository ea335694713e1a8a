// Stand-in for Urban Airship (com.urbanairship), which no registry serves; it carries the shrunk names the code calls. No push arrives.
package com.urbanairship.push.a;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

/** Builds the notification shown for a push. */
public abstract class f {
    private final Context context;

    public f(Context context) {
        this.context = context;
    }

    /** The notification for a message, or null to show none. */
    public abstract Notification a(PushMessage message, int notificationId);

    /** The notification id for a message. */
    public abstract int a(PushMessage message);

    /** A builder holding the message's alert text, for subclasses to finish. */
    protected NotificationCompat.Builder a(PushMessage message, int notificationId, NotificationCompat.Style style) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.urbanairship.default")
                .setContentText(message.h());
        if (style != null) {
            builder.setStyle(style);
        }
        return builder;
    }
}
