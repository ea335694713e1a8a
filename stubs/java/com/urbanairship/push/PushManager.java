// Stand-in for Urban Airship (com.urbanairship), which no registry serves. No push arrives.
package com.urbanairship.push;

import com.urbanairship.push.notifications.NotificationFactory;

import java.util.HashSet;
import java.util.Set;

/** The device's push settings: notification factory, enabled flags, alias and tags. */
public class PushManager {
    private NotificationFactory notificationFactory;
    private boolean userNotificationsEnabled;
    private boolean pushEnabled;
    private String alias;
    private final Set<String> tags = new HashSet<>();

    /** Sets the notification factory. */
    public void setNotificationFactory(NotificationFactory notificationFactory) {
        this.notificationFactory = notificationFactory;
    }

    /** Enables or disables user notifications. */
    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    /** Enables or disables push. */
    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    /** A copy of the tags. */
    public Set<String> getTags() {
        return new HashSet<>(tags);
    }

    /** Sets the alias. */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** Replaces the tags. */
    public void setTags(Set<String> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
    }
}
