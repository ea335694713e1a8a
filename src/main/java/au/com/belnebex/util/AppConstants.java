package au.com.belnebex.util;

/**
 * App-wide constants.
 */
public final class AppConstants {

    /** Seven days in milliseconds: how long premium users keep cached API responses. */
    public static final long SEVEN_DAYS = 7L * 24 * 60 * 60 * 1000;

    private AppConstants() {
    }
}
