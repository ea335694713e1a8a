// Stand-in for Urban Airship (com.urbanairship), which no registry serves. No push arrives.
package com.urbanairship.push;

/** The named user this device is associated with. */
public class NamedUser {
    private String id;

    /** Sets the named user id. */
    public void setId(String id) {
        this.id = id;
    }
}
