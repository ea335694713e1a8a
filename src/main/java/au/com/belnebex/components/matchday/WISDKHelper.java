package au.com.belnebex.components.matchday;

/**
 * App-wide holder of the welcome-interruption state: whether a match-day video is available and
 * the device token the WISDK last reported.
 */
public class WISDKHelper {

    private static WISDKHelper instance = new WISDKHelper();

    private boolean videoAvailable;
    private String deviceToken;

    private WISDKHelper() {
    }

    public static WISDKHelper getInstance() {
        return instance;
    }

    public boolean isVideoAvailable() {
        return videoAvailable;
    }

    public void setVideoAvailable(boolean videoAvailable) {
        this.videoAvailable = videoAvailable;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
