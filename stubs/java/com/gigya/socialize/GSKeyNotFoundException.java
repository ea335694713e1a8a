// Stand-in for the Gigya Socialize SDK (com.gigya.socialize), which no registry serves.
package com.gigya.socialize;

/** Thrown when a GSObject has no value under the requested key. */
public class GSKeyNotFoundException extends Exception {
    public GSKeyNotFoundException(String key) {
        super("GSObject has no key " + key);
    }
}
