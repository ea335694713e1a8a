package au.com.belnebex.util;

/**
 * App-wide constants.
 */
public class AppConstants {

    /**
     * Lower-case words that mark a URL as live channel data, which is never cached.
     */
    public static final String[] CHANNEL_NAMES = {"live", "stream"};

    public static final long SEVEN_DAYS = 7L * 24 * 60 * 60 * 1000;
}
