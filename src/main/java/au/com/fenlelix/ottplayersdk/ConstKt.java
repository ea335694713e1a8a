/*
 * Shared constants: key strings, test stream values, a reporting parameter taken from the build
 * configuration, and a live-edge distance.
 */
package au.com.fenlelix.ottplayersdk;

public final class ConstKt {
    public static final String KEY_USER_ID = "KEY_USER_ID";
    public static final String KEY_VIMOND_PROFILE_TOKEN = "KEY_VIMOND_PROFILE_TOKEN";
    public static final String KEY_PROFILE_ID = "KEY_PROFILE_ID";
    public static final String TEST_LIVE_STREAM = "http://iphone-streaming.ustream.tv/uhls/6540154/streams/live/iphone/playlist.m3u8";
    public static final String BUNDLE_KEY_ASSET_ID = "BUNDLE_KEY_ASSET_ID";
    public static final String TEST_LIVE_ASSET_ID = "TEST_LIVE_ASSET_ID";
    /**
     * Fixed at compile time from the build-type value, so it differs between builds rather than at
     * runtime.
     */
    public static final String YOUBORA_EXTRA_PARAM12 = BuildConfig.YOUBORA_VALUE;
    /**
     * In milliseconds: 30000 ms is 30 seconds.
     */
    public static final int LIVE_EDGE_DISTANCE_MS = 30000;
}
