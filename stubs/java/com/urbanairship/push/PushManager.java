// Stand-in for Urban Airship (com.urbanairship), which no registry serves; it carries the shrunk names the code calls. No push arrives.
package com.urbanairship.push;

import com.urbanairship.push.a.f;

import java.util.HashSet;
import java.util.Set;

/** The device's push settings: notification factory, enabled flags, alias and tags. */
public class PushManager {
    private f notificationFactory;
    private boolean userNotificationsEnabled;
    private boolean pushEnabled;
    private String alias;
    private final Set<String> tags = new HashSet<>();

    /** Sets the notification factory. */
    public void a(f notificationFactory) {
        this.notificationFactory = notificationFactory;
    }

    /** Enables or disables user notifications. */
    public void c(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    /** Enables or disables push. */
    public void d(boolean enabled) {
        pushEnabled = enabled;
    }

    /** A copy of the tags. */
    public Set<String> m() {
        return new HashSet<>(tags);
    }

    /** Sets the alias. */
    public void a(String alias) {
        this.alias = alias;
    }

    /** Replaces the tags. */
    public void a(Set<String> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
    }
}
