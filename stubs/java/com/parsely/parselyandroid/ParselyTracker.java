// Stand-in for the Parse.ly Android SDK (com.parsely.parselyandroid), which no registry serves.
// Page views go nowhere.
package com.parsely.parselyandroid;

public class ParselyTracker {
    private static ParselyTracker instance;

    public static ParselyTracker sharedInstance() {
        if (instance == null) {
            instance = new ParselyTracker();
        }
        return instance;
    }

    public void trackURL(String url) {
    }
}
