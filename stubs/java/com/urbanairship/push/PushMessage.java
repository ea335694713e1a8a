// Stand-in for Urban Airship (com.urbanairship), which no registry serves. No push arrives.
package com.urbanairship.push;

import android.os.Bundle;

/** A push message: the extras it arrived with. */
public class PushMessage {
    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle == null ? new Bundle() : pushBundle;
    }

    /** The alert text. */
    public String getAlert() {
        return pushBundle.getString("com.urbanairship.push.ALERT");
    }

    /** A copy of the push extras. */
    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }
}
