package au.com.belnebex;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.LruCache;

import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.api.controller.config.ConfigLoadController;
import au.com.belnebex.api.controller.match.SeriesItem;
import au.com.belnebex.api.controller.match.SeriesListController;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.DomainAdUnit;
import au.com.belnebex.api.model.OnBoardingItems;
import au.com.belnebex.api.model.PromotionPopover;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.api.request.VolleyRequestQueueGenerator;
import au.com.belnebex.companion.AppConfig;
import au.com.belnebex.social.GigyaLoginManager;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bralevik.common.util.OmLogger;
import com.cricketnetwork.R;
import com.facebook.FacebookSdk;
import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.List;

/**
 * The application. It creates and holds the app-wide managers and starts the config boot; the
 * config getters answer from the general config controller that the boot hands over (its defaults
 * until a config has been applied).
 */
public class CricketApp extends Application {

    private static final String TAG = CricketApp.class.getSimpleName();

    private static CricketApp instance;

    /**
     * The resume position, in ms, handed from one video player to the next; 0 means none.
     */
    public static int savedVideoPosition;

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    private static Bus eventBus;
    private static AccountController accountController;
    private static TeamThemeManager teamThemeManager;
    private static MediaManager mediaManager;
    private static LiveStreamManager liveStreamManager;
    private static NielsenTracker nielsenTracker;
    private AppConfig config;
    private static GigyaLoginManager socialManager;
    private static ConfigLoadController configLoader;
    private static AppGeneralConfigController configController;
    private static SeriesItem currentSeries;
    private static SeriesListController matchController;
    private static final HashMap<Integer, Theme> themes = new HashMap<>();
    private static String videoStopMessage;
    private int followedMatchId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The app id comes from the manifest; the floating player's share and login need the SDK.
        FacebookSdk.sdkInitialize(this);

        requestQueue = VolleyRequestQueueGenerator.getRequestQueue(this, VolleyRequestQueueGenerator.REQUEST_QUEUE_TYPE.QUEUE_DEFAULT);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        eventBus = new Bus();

        // Answers with the controller's defaults until the boot hands over the loaded one.
        configController = new AppGeneralConfigController(this, null, null);

        accountController = new AccountController(this);
        teamThemeManager = new TeamThemeManager(this);
        mediaManager = new MediaManager(this);
        liveStreamManager = new LiveStreamManager(this);
        nielsenTracker = new NielsenTracker(this);
        PushTagManager.getInstance(this);

        // the live streams are asked for the country, so they are checked once it is known
        accountController.startConfigRequest(() -> liveStreamManager.getMatchControllers().load(liveStreamManager),
                error -> OmLogger.error(TAG, "location: " + error.getMessage())).load(this);

        configLoader = new ConfigLoadController(this, this::onConfigLoaded,
                error -> OmLogger.error(TAG, "config: " + error.getMessage()));
        configLoader.start();
    }

    /**
     * The clubs are known now, so the saved favourite club can be selected.
     */
    private void onConfigLoaded() {
        teamThemeManager.refreshTheme();
    }

    public static CricketApp getInstance() {
        return instance;
    }

    // ---------------------------------------------------------------------------------------
    // Held objects. Several names mean one object.
    // ---------------------------------------------------------------------------------------

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static Bus getEventBus() {
        return eventBus;
    }

    public static AccountController getAppState() {
        return accountController;
    }

    public static AccountController getLoginManager() {
        return accountController;
    }

    public static AccountController getSessionManager() {
        return accountController;
    }

    public static AccountController getUserSession() {
        return accountController;
    }

    public static AccountController getAccountController() {
        return accountController;
    }

    public static TeamThemeManager getDataManager() {
        return teamThemeManager;
    }

    public static TeamThemeManager getAppTheme() {
        return teamThemeManager;
    }

    public static MediaManager getMediaManager() {
        return mediaManager;
    }

    public static MediaManager getVideoPlayerManager() {
        return mediaManager;
    }

    public static MediaManager getFloatingPlayerManager() {
        return mediaManager;
    }

    public static LiveStreamManager getLiveStreamManager() {
        return liveStreamManager;
    }

    public static NielsenTracker getNielsenTracker() {
        return nielsenTracker;
    }

    public static AppConfig getConfig() {
        // Made on first use: it reads the companion app's settings, which are in place by then.
        if (instance.config == null) {
            instance.config = new AppConfig(instance);
        }
        return instance.config;
    }

    /**
     * Null until initSocial or initGigyaManager has run.
     */
    public static GigyaLoginManager getSocialManager() {
        return socialManager;
    }

    public static GigyaLoginManager getGigyaManager() {
        return socialManager;
    }

    /**
     * Creates the Gigya manager on first use; later calls bind it to the given activity.
     */
    public static void initSocial(Activity activity) {
        if (socialManager == null) {
            socialManager = new GigyaLoginManager(activity);
        } else {
            socialManager.setActivity(activity);
        }
    }

    public static void initGigyaManager(Activity activity) {
        initSocial(activity);
    }

    // ---------------------------------------------------------------------------------------
    // Handed over by the config boot (ConfigLoadController) and the background login.
    // ---------------------------------------------------------------------------------------

    public static void setConfigController(AppGeneralConfigController controller) {
        configController = controller;
    }

    /**
     * A config fetched after the boot has answered.
     */
    public static void applyGeneralConfig(AppGeneralConfigModel model) {
        configController.applyModel(model);
    }

    public static boolean isConfigReady() {
        return configLoader.isThemeInfoCompleted();
    }

    /**
     * The current series: the BBL series when the config shows BBL, otherwise the featured one.
     */
    public static void setCurrentSeries(SeriesItem series) {
        currentSeries = series;
    }

    public SeriesItem getCurrentSeries() {
        return currentSeries;
    }

    /**
     * The series list loaded by the background login.
     */
    public static void setMatchController(SeriesListController controller) {
        matchController = controller;
    }

    public static SeriesListController getMatchController() {
        return matchController;
    }

    public static void putTheme(int seriesId, Theme theme) {
        themes.put(seriesId, theme);
    }

    public static Theme getTheme(int seriesId) {
        return themes.get(seriesId);
    }

    public static boolean hasTheme(int seriesId) {
        return themes.containsKey(seriesId);
    }

    // ---------------------------------------------------------------------------------------
    // Answers from the general config.
    // ---------------------------------------------------------------------------------------

    public static SponsorItem getSponsor(AppGeneralConfigController.SPONSOR sponsor) {
        return configController.getSponsorItem(sponsor);
    }

    public static PromotionPopover getPromotion() {
        return configController.getPromotionPopover();
    }

    public DomainAdUnit getDomainAdUnit() {
        return configController.getMatchCentreSponsor();
    }

    public List<OnBoardingItems> getOnBoardingItems() {
        return configController.getOnBoardingItems();
    }

    /**
     * Passing false gives the WBBL clubs.
     */
    public List<Team> getTeams(boolean bbl) {
        return configController.getClubs(bbl);
    }

    public static boolean isNotificationEnabled(AppGeneralConfigController.NotificationType type) {
        return configController.hasNotificationType(type);
    }

    /**
     * Match alerts (the bell) need one of the match-event notification types.
     */
    public static boolean isNotificationsEnabled() {
        return configController.hasPrimaryNotification();
    }

    /**
     * The pop-out player is used instead of full screen.
     */
    public static boolean isFloatingVideoEnabled() {
        return configController.isAndroidVideoPopOutEnabled();
    }

    /**
     * Responses are cached only when caching is on.
     */
    public static boolean isCachingEnabled() {
        return configController.isCachingEnabled();
    }

    /**
     * Nielsen measurement is on.
     */
    public static boolean isNielsenEnabled() {
        return configController.hasResult() && configController.getResult().nielsenEnabled;
    }

    /**
     * The sticky banner ad is shown.
     */
    public static boolean isStickyAdEnabled() {
        return configController.isStickyAdEnabled();
    }

    /**
     * Pre-roll ads play before videos.
     */
    public static boolean arePreRollsEnabled() {
        return configController.arePreRollsEnabled();
    }

    public static boolean isVerdictsEnabled() {
        return configController.isViewersVerdictEnabled();
    }

    public static boolean isVerdictsDisabled() {
        return !isVerdictsEnabled();
    }

    public static boolean isTriviaEnabled() {
        return configController.isKfcTriviaEnabled();
    }

    public static boolean isTriviaDisabled() {
        return !isTriviaEnabled();
    }

    public static boolean isWisdkEnabled() {
        return configController.isWiSdkEnabled();
    }

    public static boolean isKayoEnabled() {
        return configController.isPremiumStreamsEnabled();
    }

    public boolean shouldShowAtMatch() {
        return configController.shouldShowAtMatch();
    }

    /**
     * The points table is shown for the configured team even without a favourite club.
     */
    public boolean isPointsTableVisible() {
        return configController.isPointsTableVisible();
    }

    public int getPointsTableTeamId() {
        return configController.getPointsTableTeamId();
    }

    public static boolean isThankYouEnabled() {
        return getThankYouDurationHours() > 0;
    }

    public static long getThankYouDurationHours() {
        return configController.getThankYouExpireTime();
    }

    /**
     * The match-day search radius.
     */
    public static long getMatchdayDistance() {
        return configController.getMatchdayDistance();
    }

    /**
     * The featured series id.
     */
    public static int getFeaturedSeriesId() {
        return configController.getFeaturedSeriesId();
    }

    /**
     * The WBBL series id.
     */
    public int getWbblSeriesId() {
        return configController.getWbblSeriesId();
    }

    /**
     * The BBL series id.
     */
    public int getBblSeriesId() {
        return configController.getBblSeriesId();
    }

    /**
     * The live pre-roll ad URL.
     */
    public static String getPreRollLiveUrl() {
        return configController.getPreRollLiveUrl();
    }

    /**
     * The on-demand pre-roll ad URL.
     */
    public static String getPreRollVodUrl() {
        return configController.getPreRollVodUrl();
    }

    /**
     * The KFC Trivia URL.
     */
    public static String getTriviaUrl() {
        return configController.getKfcTriviaUrl();
    }

    /**
     * The Viewers' Verdict URL.
     */
    public static String getVerdictsUrl() {
        return configController.getViewersVerdictUrl();
    }

    /**
     * The KAYO registration URL.
     */
    public static String getKayoRegistrationUrl() {
        return configController.getKayoRegistrationUrl();
    }

    /**
     * The free stream disclaimer.
     */
    public String getFreeStreamDisclaimer() {
        return configController.getFreeStreamDisclaimer();
    }

    /**
     * The KAYO stream disclaimer.
     */
    public String getKayoStreamDisclaimer() {
        return configController.getKayoStreamDisclaimer();
    }

    /**
     * The venue map URL configured for a venue name.
     */
    public String getVenueMapUrl(String venueName) {
        return configController.getStaticMapValue(venueName);
    }

    /**
     * The configured app colour, or the default green.
     */
    public int getAccentColor() {
        String colour = configController.getAppColour();
        if (!TextUtils.isEmpty(colour)) {
            try {
                return Color.parseColor(colour);
            } catch (IllegalArgumentException e) {
                OmLogger.verbose(TAG, e.toString());
            }
        }
        return ContextCompat.getColor(this, R.color.forest_green);
    }

    // ---------------------------------------------------------------------------------------
    // Other app state.
    // ---------------------------------------------------------------------------------------

    public boolean isLoggedIn() {
        return accountController.isLoggedIn();
    }

    public static boolean isDebugMode() {
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Remembers the match just followed, so its card can confirm that alerts are on.
     */
    public void setFollowedMatch(int matchId) {
        followedMatchId = matchId;
    }

    public void onMatchFollowed(int matchId) {
        setFollowedMatch(matchId);
    }

    public void subscribeMatch(int matchId) {
        setFollowedMatch(matchId);
    }

    public boolean isFollowedMatch(int matchId) {
        return followedMatchId == matchId;
    }

    /**
     * The message of the last video stop broadcast.
     */
    public static void setVideoStopMessage(String message) {
        videoStopMessage = message;
    }

    /**
     * The bitmap when it is in the image cache; otherwise null, and loading starts so that a later
     * call finds it. Must be called on the main thread.
     */
    public static Bitmap loadBitmap(String url, int width, int height) {
        return imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                OmLogger.verbose(TAG, "image: " + error);
            }
        }, width, height).getBitmap();
    }

    /**
     * Image cache of the ImageLoader: the 20 most recent bitmaps.
     */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            super(20);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
