/*
 * Lists the video filter options, each holding its label already resolved from string resources.
 */
package au.com.belnebex.util;

import au.com.belnebex.CricketApp;

import com.cricketnetwork.R;

public enum VideoCategory {

    LATEST(R.string.video_option_latest),
    HIGHLIGHTS(R.string.video_option_highlights), INTERVIEWS(
            R.string.video_option_interviews), FEATURES(R.string.video_option_features);

    private String mOptionValue;

    private VideoCategory(int value) {
        // Resolved once when the enum class initialises, so the CricketApp instance must be ready
        // then, and the label keeps the language active at that moment.
        mOptionValue = CricketApp.getInstance().getResources().getString(value);
    }

    public String getOption() {
        return mOptionValue;
    }

}
