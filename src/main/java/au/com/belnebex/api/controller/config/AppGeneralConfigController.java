/*
 * Holds the general app config and exposes it through getters that return a fixed default (false,
 * 0, null, "" or a built-in URL) until a result is present. Results arrive through setResult or
 * applyModel, which store the model and then derive two lookups from it. The first is the list of
 * enabled NotificationType values, with a flag for whether any match-event type was seen. The
 * second is a map from SPONSOR to the sponsor item whose screen name matches. Both lookups are
 * filled only when a model is applied, so they stay empty before that.
 */
package au.com.belnebex.api.controller.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.DomainAdUnit;
import au.com.belnebex.api.model.OnBoardingItems;
import au.com.belnebex.api.model.PromotionPopover;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.util.CommonUtils;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AppGeneralConfigController extends RequestController<AppGeneralConfigModel> {

    /**
     * Set to true once any of MATCH_STARTS, WICKETS, SESSION_ENDS, SCORED_SIX, INNINGS_ENDS or
     * FINAL_SCORE is parsed; nothing in this class resets it.
     */
    private boolean primaryNotificationSet;
    /**
     * Filled by mapSponsorItems; a key is absent when no sponsor item had the matching screen
     * name.
     */
    private HashMap<SPONSOR, SponsorItem> sponsorItems = new HashMap<>();
    /**
     * Public and appended to by addNotificationTag; it is never cleared here, so entries from
     * earlier applies are kept.
     */
    public List<NotificationType> notificationTypes = new ArrayList<>();

    /**
     * Each constant carries the tag string that config entries are compared against, ignoring
     * case.
     */
    public enum NotificationType {
        MATCH_STARTS("MatchStart"), WICKETS("Wickets"), SESSION_ENDS("SessionEnd"), SCORED_SIX("ScoredSix"),
        INNINGS_ENDS("InningsEnd"), FINAL_SCORE("FinalScore"), BREAKING_NEWS("BreakingNews"), VIDEO_HIGHLIGHTS("PromotedVideo"),
        VIEWERS_VERDICT("ViewersVerdict"), TARGETED_MARKETING("TargetedMarketing"), KFC_TRIVIA("KFCTrivia"),
        SUBSCRIPTION("Subscription"), LIVE_STREAMS("LiveStreams"), LIVE_RADIO("Radio"), LIVE_DRAWER("LiveDrawer");


        private String mTag;

        NotificationType(String tag) {
            mTag = tag;
        }

        public String getTagData() {
            return mTag;
        }
    }


    public AppGeneralConfigController(Context context, ControllerResultListener simpleListener, ControllerErrorListener errorListener) {
        super(context, simpleListener, errorListener);
    }

    @Override
    protected Request<?> createRequest() {
        return RequestFactory.appGeneralConfig(getContext(), this, this);
    }


    public boolean hasNotificationTypes() {
        // True only with a result whose notificationTypesEnabled list is non-null and non-empty;
        // applyModel uses this as the guard before iterating that list.
        return hasResult() && getResult().notificationTypesEnabled != null && getResult().notificationTypesEnabled.size() > 0;
    }


    public boolean arePreRollsEnabled() {
        boolean enabled = false;
        if (hasResult()) {
            enabled = getResult().preRollsEnabled;
        }
        return enabled;
    }

    public boolean isBblEnabled() {
        boolean enabled = false;
        if (hasResult()) {
            enabled = getResult().showBBL;
        }
        return enabled;
    }

    public boolean isPointsTableVisible() {
        boolean tableVisible = false;
        if (hasResult()) {
            // True when either showPointsTable or showBBL is set, so enabling showBBL alone also
            // shows the table; both operands are always evaluated.
            tableVisible = getResult().showPointsTable | getResult().showBBL;
        }
        return tableVisible;
    }

    /**
     * Picks bblClubs when the flag is true and wbblClubs otherwise; returns null without a result,
     * and may also return null if the chosen list is absent from the model.
     */
    public List<Team> getClubs(boolean bblClubs) {
        if (hasResult()) {
            if (bblClubs) {
                return getResult().bblClubs;
            } else {
                return getResult().wbblClubs;
            }
        }
        return null;
    }

    public boolean isViewersVerdictEnabled() {
        boolean enabled = false;

        if (hasResult()) {
            enabled = getResult().viewersVerdictEnabled;
        }
        return enabled;
    }

    public int getFeaturedSeriesId() {
        // Zero is returned until a result exists, as in the other numeric getters below.
        int featuredSeriesId = 0;

        if (hasResult()) {
            featuredSeriesId = getResult().featuredSeriesId;
        }

        return featuredSeriesId;
    }

    public int getBblSeriesId() {
        int bblSeriesId = 0;

        if (hasResult()) {
            bblSeriesId = getResult().bblSeriesId;
        }

        return bblSeriesId;
    }

    public long getMatchdayDistance() {
        long matchdayDistance = 0;

        if (hasResult()) {
            matchdayDistance = getResult().matchdayDistance;
        }

        return matchdayDistance;
    }

    public int getWbblSeriesId() {
        int wbblSeriesId = 0;

        if (hasResult()) {
            wbblSeriesId = getResult().wbblSeriesId;
        }

        return wbblSeriesId;
    }

    public int getPointsTableTeamId() {
        int pointsTableTeamId = 0;

        if (hasResult()) {
            pointsTableTeamId = getResult().pointsTableTeamId;
        }

        return pointsTableTeamId;
    }

    public boolean isKfcTriviaEnabled() {
        boolean kfcTriviaEnabled = false;
        if (hasResult()) {
            kfcTriviaEnabled = getResult().kfcTriviaEnabled;
        }

        return kfcTriviaEnabled;
    }

    /**
     * Fetches general config data
     */
    public void registerForUpdates() {
        // Hands this controller to the RemoteConfigManager singleton's fetchData rather than
        // loading the request itself.
        au.com.belnebex.RemoteConfigManager.getInstance().fetchData(this);
    }

    @Override
    public void setResult(AppGeneralConfigModel responseObject) {
        // Routed through applyModel so every stored result also rebuilds the notification list and
        // the sponsor map.
        applyModel(responseObject);
    }


    public void applyModel(AppGeneralConfigModel model) {
        // The model is stored first because hasNotificationTypes and mapSponsorItems both read it
        // back through getResult.
        super.setResult(model);

        if (hasNotificationTypes()) {

            // Each enabled string is converted on its own, so a string repeated in the config adds
            // the same type twice.
            for (String notificationType : getResult().notificationTypesEnabled) {
                addNotificationTag(notificationType);
            }
        }

        mapSponsorItems();
    }

    /**
     * Compares the string case-insensitively against each tag in turn and acts only on the first
     * match. For example, "wickets" matches "Wickets", which adds WICKETS and sets
     * primaryNotificationSet. Strings that match no tag are dropped, and KFCTrivia and
     * ViewersVerdict match a branch that adds nothing.
     */
    private void addNotificationTag(String notificationType) {

        if (notificationType.equalsIgnoreCase(NotificationType.MATCH_STARTS.getTagData())) {
            this.notificationTypes.add(NotificationType.MATCH_STARTS);
            primaryNotificationSet = true;
        } else if (notificationType.equalsIgnoreCase(NotificationType.WICKETS.getTagData())) {
            this.notificationTypes.add(NotificationType.WICKETS);
            primaryNotificationSet = true;
        } else if (notificationType.equalsIgnoreCase(NotificationType.SESSION_ENDS.getTagData())) {
            this.notificationTypes.add(NotificationType.SESSION_ENDS);
            primaryNotificationSet = true;
        } else if (notificationType.equalsIgnoreCase(NotificationType.SESSION_ENDS.getTagData())) {
            this.notificationTypes.add(NotificationType.SESSION_ENDS);
            primaryNotificationSet = true;
        } else if (notificationType.equalsIgnoreCase(NotificationType.SCORED_SIX.getTagData())) {
            this.notificationTypes.add(NotificationType.SCORED_SIX);
            primaryNotificationSet = true;
        } else if (notificationType.equalsIgnoreCase(NotificationType.INNINGS_ENDS.getTagData())) {
            this.notificationTypes.add(NotificationType.INNINGS_ENDS);
            primaryNotificationSet = true;
        } else if (notificationType.equalsIgnoreCase(NotificationType.FINAL_SCORE.getTagData())) {
            this.notificationTypes.add(NotificationType.FINAL_SCORE);
            primaryNotificationSet = true;
        } else if (notificationType.equalsIgnoreCase(NotificationType.BREAKING_NEWS.getTagData())) {
            // Types from here down are added without setting primaryNotificationSet.
            this.notificationTypes.add(NotificationType.BREAKING_NEWS);
        } else if (notificationType.equalsIgnoreCase(NotificationType.VIDEO_HIGHLIGHTS.getTagData())) {
            this.notificationTypes.add(NotificationType.VIDEO_HIGHLIGHTS);
        } else if (notificationType.equalsIgnoreCase(NotificationType.TARGETED_MARKETING.getTagData())) {
            this.notificationTypes.add(NotificationType.TARGETED_MARKETING);
        } else if (notificationType.equalsIgnoreCase(NotificationType.KFC_TRIVIA.getTagData())) {
            // not registered as a notification type
        } else if (notificationType.equalsIgnoreCase(NotificationType.VIEWERS_VERDICT.getTagData())) {
            // not registered as a notification type
        } else if (notificationType.equalsIgnoreCase(NotificationType.SUBSCRIPTION.getTagData())) {
            this.notificationTypes.add(NotificationType.SUBSCRIPTION);
        } else if (notificationType.equalsIgnoreCase(NotificationType.LIVE_STREAMS.getTagData())) {
            this.notificationTypes.add(NotificationType.LIVE_STREAMS);
        } else if (notificationType.equalsIgnoreCase(NotificationType.LIVE_RADIO.getTagData())) {
            this.notificationTypes.add(NotificationType.LIVE_RADIO);
        } else if (notificationType.equalsIgnoreCase(NotificationType.LIVE_DRAWER.getTagData())) {
            this.notificationTypes.add(NotificationType.LIVE_DRAWER);
        }

    }

    public boolean hasNotificationType(NotificationType notificationType) {
        // Reflects only the tags parsed by addNotificationTag, not the raw config strings.
        return this.notificationTypes.contains(notificationType);
    }

    public boolean hasPrimaryNotification() {
        return this.primaryNotificationSet;
    }


    public PromotionPopover getPromotionPopover() {

        // Returns the popover only while isPromotionActive holds; otherwise it returns null, even
        // when the model contains a popover.
        if (isPromotionActive()) {
            return getResult().promotionPopover;
        } else {
            return null;
        }
    }

    /**
     * Requires a result, a popover, a non-null androidUrl and both dates. The dates are converted
     * through CommonUtils.utcToLocalDate and compared with the current time using strict bounds.
     * For example, with a start of 10:00, an end of 12:00 and a current time of 11:00, the
     * promotion is active; at exactly 10:00 or 12:00 it is not.
     */
    private boolean isPromotionActive() {
        boolean active = false;

        if (hasResult()) {

            if (getResult().promotionPopover != null) {

                if (getResult().promotionPopover.androidUrl != null) {

                    if (getResult().promotionPopover.startDate != null && getResult().promotionPopover.endDate != null) {

                        Date startDate = CommonUtils.utcToLocalDate(getResult().promotionPopover.startDate);
                        Date endDate = CommonUtils.utcToLocalDate(getResult().promotionPopover.endDate);
                        long currTime = System.currentTimeMillis();

                        if (startDate.getTime() < currTime && endDate.getTime() > currTime) {
                            active = true;
                        }
                    }
                }
            }
        }
        return active;
    }

    /**
     * Maps each sponsor item by its screen name, ignoring case; for example, "Match-Centre" goes
     * to MATCH_CENTRE. Unknown names are skipped, and a later item with the same screen name
     * replaces an earlier one. Nothing runs when the list is null or empty, which leaves any
     * earlier entries in place.
     */
    private void mapSponsorItems() {

        if (hasResult() && getResult().sponsorItems != null && !getResult().sponsorItems.isEmpty()) {

            for (SponsorItem sponsorItem : getResult().sponsorItems) {

                if (sponsorItem.screenName.equalsIgnoreCase("home")) {
                    sponsorItems.put(SPONSOR.HOME, sponsorItem);
                } else if (sponsorItem.screenName.equalsIgnoreCase("news")) {
                    sponsorItems.put(SPONSOR.NEWS, sponsorItem);
                } else if (sponsorItem.screenName.equalsIgnoreCase("matches")) {
                    sponsorItems.put(SPONSOR.MATCHES, sponsorItem);
                } else if (sponsorItem.screenName.equalsIgnoreCase("match-centre")) {
                    sponsorItems.put(SPONSOR.MATCH_CENTRE, sponsorItem);
                } else if (sponsorItem.screenName.equalsIgnoreCase("series")) {
                    sponsorItems.put(SPONSOR.SERIES, sponsorItem);
                } else if (sponsorItem.screenName.equalsIgnoreCase("extras")) {
                    sponsorItems.put(SPONSOR.EXTRAS, sponsorItem);
                } else if (sponsorItem.screenName.equalsIgnoreCase("gameday")) {
                    sponsorItems.put(SPONSOR.GAMEDAY, sponsorItem);
                }
            }
        }
    }

    public SponsorItem getSponsorItem(SPONSOR sponsor) {
        // Returns null when no item was mapped for that screen.
        return sponsorItems.get(sponsor);
    }

    public enum SPONSOR {
        HOME, NEWS, MATCHES, MATCH_CENTRE, EXTRAS, SERIES, GAMEDAY
    }

    public String getPreRollVodUrl() {
        // Returns "" both without a result and when pre-rolls are disabled, so no URL is handed
        // out while the flag is off; getPreRollLiveUrl follows the same rule.
        if (hasResult() && getResult().preRollsEnabled) {
            return getResult().preRollsVodURL;
        } else {
            return "";
        }
    }

    public String getPreRollLiveUrl() {
        if (hasResult() && getResult().preRollsEnabled) {
            return getResult().preRollsLiveURL;
        } else {
            return "";
        }
    }

    public String getKfcTriviaUrl() {
        // This built-in URL is used until a result supplies a non-empty kfcTriviaURL;
        // getViewersVerdictUrl has the same fallback rule.
        String url = "https://polls.scores.example/kfcquiz?embedded=true";

        if (hasResult() && !TextUtils.isEmpty(getResult().kfcTriviaURL)) {
            url = getResult().kfcTriviaURL;
        }
        return url;
    }

    public String getViewersVerdictUrl() {
        String url = "https://polls.scores.example/vv?embedded=true";

        if (hasResult() && !TextUtils.isEmpty(getResult().viewersVerdictURL)) {
            url = getResult().viewersVerdictURL;
        }
        return url;
    }

    public String getAppColour() {
        String appColour = null;

        if (hasResult()) {
            appColour = getResult().appColour;
        }
        return appColour;
    }

    public boolean shouldShowAtMatch() {
        boolean showAtMatch = false;
        if (hasResult()) {
            showAtMatch = getResult().showAtMatch;
        }

        return showAtMatch;
    }

    public List<OnBoardingItems> getOnBoardingItems() {
        List<OnBoardingItems> onBoardingItems = null;

        if (hasResult()) {
            onBoardingItems = getResult().onBoarding;
        }
        return onBoardingItems;
    }

    /*
    * Returns string value from the config if it matches getting partial match
    * @param value is the string used for matching a value from the JSON
    * returns value set as key-value pair in the config
    * returns null if key doesn't find any match
    * */
    public String getStaticMapValue(String value) {
        String staticData = null;

        if (hasResult() && !TextUtils.isEmpty(value)) {
            List<Pair<String, String>> stringPairList = getResult().staticMaps;

            if (stringPairList != null) {

                // Pairs are scanned in list order and the first key contained in the value wins,
                // with both sides lower-cased using Locale.US. For value "Match Centre Home" and
                // pairs ("home","A") then ("centre","B"), the result is "A". Pairs with an empty
                // key are skipped.
                for (Pair<String, String> keyVal : stringPairList) {

                    if (!TextUtils.isEmpty(keyVal.first)) {
                        String key = keyVal.first;

                        if (value.toLowerCase(Locale.US).contains(key.toLowerCase(Locale.US))) {
                            staticData = keyVal.second;
                            break;
                        }
                    }
                }
            }
        }

        return staticData;
    }

    public DomainAdUnit getMatchCentreSponsor() {

        // Checks getResult directly instead of hasResult; returns null before any model is stored.
        if (getResult() != null) {
            return getResult().matchCentreSponsor;
        } else {
            return null;
        }

    }

    public boolean isAndroidVideoPopOutEnabled() {
        // Defaults to true, unlike the other flags, so pop-out is allowed before the config loads.
        boolean enabled = true;
        if (hasResult()) {
            enabled = getResult().androidVideoPopOutEnabled;
        }

        return enabled;
    }

    public boolean isCachingEnabled() {
        boolean enabled = false;
        if (hasResult()) {
            enabled = getResult().cachingEnabled;
        }

        return enabled;
    }

    public String getFreeStreamDisclaimer() {
        // "" is only the default before a result exists; once there is a result, the model field
        // is returned as is and may be null. getKayoStreamDisclaimer and getKayoRegistrationUrl
        // follow the same pattern.
        String disclaimer = "";
        if (hasResult()) {
            disclaimer = getResult().freeStreamDisclaimer;
        }

        return disclaimer;
    }

    public String getKayoStreamDisclaimer() {
        String disclaimer = "";
        if (hasResult()) {
            disclaimer = getResult().kayoStreamDisclaimer;
        }

        return disclaimer;
    }

    public boolean isPremiumStreamsEnabled() {
        boolean enabled = false;
        if (hasResult()) {
            enabled = getResult().enablePremiumStreams;
        }

        return enabled;
    }

    public long getThankYouExpireTime() {
        // Zero until a result exists; the unit is whatever the model stores.
        long expireTime = 0;
        if (hasResult()) {
            expireTime = getResult().thankYouExpireTime;
        }

        return expireTime;
    }

    public boolean isWiSdkEnabled() {
        boolean enabled = false;
        if (hasResult()) {
            enabled = getResult().isWISDKEnabled;
        }

        return enabled;
    }

    public String getKayoRegistrationUrl() {
        String url = "";
        if (hasResult()) {
            url = getResult().kayoRegistrationUrl;
        }

        return url;
    }

    public boolean isStickyAdEnabled() {
        boolean enabled = false;
        if (hasResult()) {
            enabled = getResult().enableStickyAd;
        }

        return enabled;
    }
}
