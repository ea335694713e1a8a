/*
 * Keeps the device's push tags in step with the user's notification settings and followed matches,
 * sending each tag set both to Airship and, as topics, to Firebase Cloud Messaging. The single
 * instance takes off Airship in its constructor, so getInstance(Application) must run before any
 * other call reaches UAirship.shared(). Every change goes through applyTags, which adds or drops
 * the four config-driven type tags, stores the set on Airship's PushManager and hands it to
 * syncFirebaseTopics. That method diffs against the topics saved in AppPreferences, so only
 * changed topics are subscribed or unsubscribed. Followed matches live in AppPreferences as keys
 * such as "test_123_", and per-match tags append an event suffix to each key.
 */
package au.com.belnebex;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.account.AppPreferences;

import com.cricketnetwork.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bralevik.common.util.OmLogger;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationFactory;

import java.util.HashSet;
import java.util.Set;

public class PushTagManager {
    private static final String TAG = PushTagManager.class.getSimpleName();
    private final boolean pushEnabled = false;

    /**
     * Set once by getInstance(Application) and never replaced afterwards.
     */
    private static PushTagManager instance;

    private Application application;

    private PushTagManager(Application application) {
        this.application = application;
        setupAirship();
    }

    /**
     * Returns null until getInstance(Application) has run, so callers must not reach PushManager
     * through this before then.
     */
    public static PushTagManager getInstance() {
        return instance;
    }

    /**
     * The first call creates the instance, which also takes off Airship; later calls ignore the
     * argument and return the same instance.
     */
    public static PushTagManager getInstance(Application application) {
        if (instance == null) {
            instance = new PushTagManager(application);
        }
        return instance;
    }

    /**
     * Starts Airship with the built config, installs the notification factory and turns push on,
     * then seeds the five base tags straight from AppPreferences. Unlike the update*Tag methods,
     * this seeding does not consult CricketApp.isNotificationEnabled, though applyTags still
     * adjusts the four type tags. refreshPushState runs last, so the all-notifications preference
     * overrides the true values set just above.
     */
    private void setupAirship() {
        UAirship.takeOff(application, createAirshipConfig());
        UAirship airship = UAirship.shared();

        airship.getPushManager().setNotificationFactory(new CricketNotificationFactory(application));
        airship.getPushManager().setUserNotificationsEnabled(true);
        airship.getPushManager().setPushEnabled(true);

        AppPreferences prefs = AppPreferences.getInstance(application);
        // Each base tag is added when its preference is on and removed when it is off; the
        // contains check means an absent tag is simply left absent.
        Set<String> infoTags = getPushManager().getTags();
        prefs.getMatchIds();
        if (prefs.isNotificationVerdict()) {
            infoTags.add("ViewersVerdict");
        } else if (infoTags.contains("ViewersVerdict")) {
            infoTags.remove("ViewersVerdict");
        }

        if (prefs.isKfcTriviaNotificationEnabled()) {
            infoTags.add("KFCTrivia");
        } else if (infoTags.contains("KFCTrivia")) {
            infoTags.remove("KFCTrivia");
        }

        if (prefs.isBreakingNewsNotificationEnabled()) {
            infoTags.add("BreakingNews");
        } else if (infoTags.contains("BreakingNews")) {
            infoTags.remove("BreakingNews");
        }

        if (prefs.isVideoHighlightsNotificationEnabled()) {
            infoTags.add("PromotedVideo");
        } else if (infoTags.contains("PromotedVideo")) {
            infoTags.remove("PromotedVideo");
        }

        if (prefs.isTargetMarketingNotificationEnabled()) {
            infoTags.add("TargetedMarketing");
        } else if (infoTags.contains("TargetedMarketing")) {
            infoTags.remove("TargetedMarketing");
        }
        applyTags(infoTags);

        refreshPushState();

        OmLogger.debug(TAG, "--Initial TAGS : " + infoTags);
    }

    /**
     * Default properties are applied first, so the values set after them take precedence in the
     * built config.
     */
    private AirshipConfigOptions createAirshipConfig() {
        AirshipConfigOptions.Builder builder = new AirshipConfigOptions.Builder();

        builder.applyDefaultProperties(application);

        builder.d("YOUR_AIRSHIP_KEY_1")
                .e("YOUR_AIRSHIP_KEY_2")
                .b("YOUR_AIRSHIP_KEY_3")
                .c("YOUR_AIRSHIP_KEY_4")
                .setGcmSender("YOUR_SENDER_ID")
                .setInProduction(true);

        return builder.build();
    }

    /**
     * Refresh push state
     */
    public void refreshPushState() {
        // Push and user notifications both follow the single all-notifications preference. The
        // current Airship tags are then re-synced to Firebase, which unsubscribes every saved
        // topic when that preference is off.
        boolean notificationOn = AppPreferences.getInstance(application).isAllNotificationEnabled();
        if (notificationOn) {
            getPushManager().setUserNotificationsEnabled(true);
            getPushManager().setPushEnabled(true);
        } else {
            getPushManager().setUserNotificationsEnabled(false);
            getPushManager().setPushEnabled(false);
        }
        syncFirebaseTopics(getPushManager().getTags());
    }

    /**
     * A tag is added only when both the user preference and the app config for that notification
     * type allow it. When the preference is on but the config is off, an existing tag is kept
     * rather than removed; only the preference being off removes it.
     */
    public void updateViewersVerdictTag() {
        boolean verdictOn = AppPreferences.getInstance(application).isNotificationVerdict();

        Set<String> infoTags = getPushManager().getTags();
        if (verdictOn) {
            if(CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.VIEWERS_VERDICT)) {
                infoTags.add("ViewersVerdict");
            }
        } else if (infoTags.contains("ViewersVerdict")) {
            infoTags.remove("ViewersVerdict");
        }

        applyTags(infoTags);
    }

    /**
     * Adds or removes the MatchStart tag for every followed match; the other match-event methods
     * below follow the same pattern, each with its own preference and suffix.
     */
    public void updateMatchStartTag() {
        boolean enabled = AppPreferences.getInstance(application).isMatchStartNotificationEnabled();
        if (enabled) {
            addSuffixToTags("MatchStart");
        } else {
            removeTagsBySuffix("MatchStart");
        }
    }

    public void updateFinalScoreTag() {
        boolean enabled = AppPreferences.getInstance(application).isMatchFinishesNotificationEnabled();
        if (enabled) {
            addSuffixToTags("FinalScore");
        } else {
            removeTagsBySuffix("FinalScore");
        }
    }


    public void updateScoredSixTag() {
        boolean enabled = AppPreferences.getInstance(application).isSixesNotificationEnabled();
        if (enabled) {
            addSuffixToTags("ScoredSix");
        } else {
            removeTagsBySuffix("ScoredSix");
        }
    }


    public void updateWicketsTag() {
        boolean enabled = AppPreferences.getInstance(application).isWicketNotificationEnabled();
        if (enabled) {
            addSuffixToTags("Wickets");
        } else {
            removeTagsBySuffix("Wickets");
        }
    }


    public void updateInningsEndTag() {
        boolean enabled = AppPreferences.getInstance(application).isEndInningNotificationEnabled();
        if (enabled) {
            addSuffixToTags("InningsEnd");
        } else {
            removeTagsBySuffix("InningsEnd");
        }
    }

    public void updateSessionEndTag() {
        boolean enabled = AppPreferences.getInstance(application).isEndSessionNotificationEnabled();
        if (enabled) {
            addSuffixToTags("SessionEnd");
        } else {
            removeTagsBySuffix("SessionEnd");
        }
    }

    /**
     * Follows the same rule as updateViewersVerdictTag: preference and config must both be on to
     * add the tag, and only the preference being off removes it.
     */
    public void updateBreakingNewsTag() {
        boolean breakingNewsTagState = AppPreferences.getInstance(application).isBreakingNewsNotificationEnabled();
        Set<String> infoTags = getPushManager().getTags();

        if (breakingNewsTagState) {
            if(CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.BREAKING_NEWS)) {
                infoTags.add("BreakingNews");
            }
        } else {
            if (infoTags.contains("BreakingNews")) {
                infoTags.remove("BreakingNews");
            }
        }
        applyTags(infoTags);
    }

    /**
     * Follows the same add and remove rule as updateBreakingNewsTag, driven by the video
     * highlights preference and config.
     */
    public void updatePromotedVideoTag() {
        boolean promotedVideoTagState = AppPreferences.getInstance(application).isVideoHighlightsNotificationEnabled();
        Set<String> infoTags = getPushManager().getTags();

        if (promotedVideoTagState) {
            if (CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.VIDEO_HIGHLIGHTS)) {
                infoTags.add("PromotedVideo");
            }
        } else {
            if (infoTags.contains("PromotedVideo")) {
                infoTags.remove("PromotedVideo");
            }
        }
        applyTags(infoTags);
    }

    /**
     * Follows the same add and remove rule, driven by the targeted marketing preference and
     * config.
     */
    public void updateTargetedMarketingTag() {
        boolean contenzaTagState = AppPreferences.getInstance(application).isTargetMarketingNotificationEnabled();
        Set<String> infoTags = getPushManager().getTags();

        if (contenzaTagState) {
            if (CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.TARGETED_MARKETING)) {
                infoTags.add("TargetedMarketing");
            }
        } else {
            if (infoTags.contains("TargetedMarketing")) {
                infoTags.remove("TargetedMarketing");
            }
        }

        applyTags(infoTags);
    }

    /**
     * Follows the same add and remove rule, driven by the trivia preference and config.
     */
    public void updateKfcTriviaTag() {
        boolean kfcTriviaNotificationState = AppPreferences.getInstance(application).isKfcTriviaNotificationEnabled();
        Set<String> infoTags = getPushManager().getTags();

        if (kfcTriviaNotificationState) {
            if (CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.KFC_TRIVIA)) {
                infoTags.add("KFCTrivia");
            }
        } else if (infoTags.contains("KFCTrivia")) {
            infoTags.remove("KFCTrivia");
        }

        applyTags(infoTags);
    }

    /**
     * Checks the key format written by addFollow; for example, isFollowing("test", "123") looks
     * for "test_123_".
     */
    public boolean isFollowing(String matchType, String id) {
        return AppPreferences.getInstance(application).getMatchIds().contains(matchType + "_" + id + "_");
    }

    /**
     * Appends the suffix to each followed-match key, so "test_123_" with "Wickets" gives
     * "test_123_Wickets". With no followed matches, the set is reapplied unchanged.
     */
    private void addSuffixToTags(String suffix) {
        AppPreferences prefs = AppPreferences.getInstance(application);
        Set<String> infoTags = getPushManager().getTags();
        Set<String> matches = prefs.getMatchIds();
        for (String match : matches) {
            infoTags.add(match + suffix);
        }
        applyTags(infoTags);
    }

    /**
     * Drops every tag ending in the suffix, not only those built from followed matches, and copies
     * the remaining tags into a new set before applying it.
     */
    private void removeTagsBySuffix(String suffix) {
        AppPreferences prefs = AppPreferences.getInstance(application);
        Set<String> infoTags = getPushManager().getTags();
        prefs.getMatchIds();
        Set<String> updatedTags = new HashSet<String>();
        for (String tag : infoTags) {
            if (!tag.endsWith(suffix)) {
                updatedTags.add(tag);
            }
        }
        applyTags(updatedTags);
    }

    /**
     * Stores the new key and rebuilds all tags, so the match's event tags appear for whichever
     * event preferences are on. Following a match twice changes nothing, because the keys are held
     * in a Set.
     */
    public void addFollow(String matchType, String id) {
        AppPreferences prefs = AppPreferences.getInstance(application);
        Set<String> matches = prefs.getMatchIds();
        matches.add(matchType + "_" + id + "_");
        prefs.setMatchIds(matches);
        syncTags();
    }

    /**
     * Removes the key if present and rebuilds the tags. That match's event tags disappear because
     * syncTags starts again from the base tags only.
     */
    public void removeFollow(String matchType, String id) {
        Set<String> matches = AppPreferences.getInstance(application).getMatchIds();
        String match = matchType + "_" + id + "_";
        if (matches.contains(match)) {
            matches.remove(match);
        }
        AppPreferences.getInstance(application).setMatchIds(matches);
        syncTags();
    }

    /**
     * Edits the stored followed-match keys rather than the push tags directly, so each entry must
     * be a full key such as "test_123_" to match.
     */
    public void removeTags(Set<String> tags) {
        Set<String> localTags = AppPreferences.getInstance(application).getMatchIds();
        for (String tag : tags) {
            if (localTags.contains(tag)) {
                localTags.remove(tag);
            }
        }
        AppPreferences.getInstance(application).setMatchIds(localTags);
        syncTags();
    }

    /**
     * Adds raw entries to the followed-match keys; syncTags then turns each entry into suffixed
     * event tags.
     */
    public void addTags(Set<String> tags) {
        Set<String> localTags = AppPreferences.getInstance(application).getMatchIds();
        for (String tag : tags) {
            localTags.add(tag);
        }
        AppPreferences.getInstance(application).setMatchIds(localTags);
        syncTags();
    }


    /**
     * Rebuilds the tags from the base tags and the followed matches.
     */
    private void syncTags() {
        // Starts from the base tags only, discarding all per-match tags, then each event update
        // re-adds tags for the current matches. Every step calls applyTags, so one rebuild pushes
        // to Airship and Firebase seven times, and the first push briefly leaves no per-match
        // tags.
        Set<String> infoTags = getPushManager().getTags();
        Set<String> updatedTags = keepBaseTags(infoTags);
        applyTags(updatedTags);
        updateMatchStartTag();
        updateFinalScoreTag();
        updateScoredSixTag();
        updateWicketsTag();
        updateInningsEndTag();
        updateSessionEndTag();
    }

    /**
     * Keeps only the five fixed category tags and drops everything else, including per-match and
     * type tags. The type tags are restored later by applyTags.
     */
    private Set<String> keepBaseTags(Set<String> oldTags) {
        Set<String> newTags = new HashSet<String>();
        if (oldTags.contains("BreakingNews")) {
            newTags.add("BreakingNews");
        }

        if (oldTags.contains("PromotedVideo")) {
            newTags.add("PromotedVideo");
        }

        if (oldTags.contains("TargetedMarketing")) {
            newTags.add("TargetedMarketing");
        }

        if (oldTags.contains("KFCTrivia")) {
            newTags.add("KFCTrivia");
        }

        if (oldTags.contains("ViewersVerdict")) {
            newTags.add("ViewersVerdict");
        }

        return newTags;
    }


    /**
     * Needs Airship to have taken off already, which the constructor does.
     */
    public PushManager getPushManager() {
        return UAirship.shared().getPushManager();
    }


    /**
     * A null or empty alias clears both the named user id and the alias by setting them to an
     * empty string.
     */
    public void setAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            UAirship.shared().getNamedUser().setId("");
            getPushManager().setAlias("");
        } else {
            UAirship.shared().getNamedUser().setId(alias);
            getPushManager().setAlias(alias);
        }
    }

    /**
     * Apply tags to Firebase and Airship
     */
    private void applyTags(Set<String> tags) {
        // Adds or removes the four config-driven type tags before the set is stored, so every path
        // that applies tags keeps them in line with the app config.
        tags = applyNotificationTypes(tags);
        getPushManager().setTags(tags);
        syncFirebaseTopics(tags);
        OmLogger.debug(TAG, "--Initial TAGS setTags: " + tags);
    }

    // Diff Firebase tags
    public synchronized void syncFirebaseTopics(Set<String> newTopics) {
        // Compares the new tags with the topics saved by the last sync. The method is
        // synchronized, so overlapping calls cannot interleave their read, diff and save steps.
        try {
            AppPreferences applicationPreferences = AppPreferences.getInstance(application);

            boolean notificationOn = applicationPreferences.isAllNotificationEnabled();
            Set<String> pushedTopics = applicationPreferences.getFirebaseNotificationTags();

            if (notificationOn) {
                // With saved topics present, only the difference is sent. For example, saved {A,
                // B} and new {B, C} leave extraNewTags {C} and pushedTopics {A}, so A is
                // unsubscribed, C is subscribed and {B, C} is saved.
                if (pushedTopics != null && !pushedTopics.isEmpty()) {

                    if (pushedTopics != null && newTopics != null) {

                        Set<String> extraNewTags = new HashSet<>();

                        for (String topic : newTopics) {
                            if (!pushedTopics.contains(topic)) {
                                extraNewTags.add(topic);
                            } else {
                                pushedTopics.remove(topic);
                            }
                        }

                        for (String topic : pushedTopics) {
                            if (!TextUtils.isEmpty(topic)) {
                                OmLogger.debug(TAG, "@#$:2. FireBASE--:" + topic);
                                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                            }
                        }

                        for (String topic : extraNewTags) {
                            if (!TextUtils.isEmpty(topic)) {
                                OmLogger.debug(TAG, "@#$:3. FireBASE++:" + topic);
                                FirebaseMessaging.getInstance().subscribeToTopic(topic);
                            }
                        }

                        applicationPreferences.setFirebaseNotificationTags(newTopics);
                    }
                } else {
                    // With nothing saved yet, every non-empty topic is subscribed. An empty or
                    // null set leaves the saved topics untouched.
                    if (newTopics != null && !newTopics.isEmpty()) {
                        for (String topic : newTopics) {
                            if (!TextUtils.isEmpty(topic)) {
                                FirebaseMessaging.getInstance().subscribeToTopic(topic);
                                OmLogger.debug(TAG, "@#$:1. FireBASE++" + topic);
                            }
                        }
                        applicationPreferences.setFirebaseNotificationTags(newTopics);
                    }
                }
            } else if (pushedTopics != null && !pushedTopics.isEmpty()) {
                // With all notifications off, every saved topic is unsubscribed and an empty set
                // is saved. Turning notifications back on later resubscribes the full tag set
                // through the branch above.
                for (String topic : pushedTopics) {
                    if (!TextUtils.isEmpty(topic)) {
                        OmLogger.debug(TAG, "@#$:2. FireBASE--:" + topic);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                    }
                }
                applicationPreferences.setFirebaseNotificationTags(new HashSet<String>());
            }
        } catch (IllegalStateException e) {
            // The exception is only logged, and any save step not yet reached is skipped.
            OmLogger.error(TAG, "" + e);
        }
    }

    /**
     * Each type is checked in turn against CricketApp.isNotificationEnabled; the same set is
     * changed in place and returned.
     */
    private Set<String> applyNotificationTypes(Set<String> infoTags) {
        infoTags = applyTypeTag(infoTags, AppGeneralConfigController.NotificationType.SUBSCRIPTION);
        infoTags = applyTypeTag(infoTags, AppGeneralConfigController.NotificationType.LIVE_STREAMS);
        infoTags = applyTypeTag(infoTags, AppGeneralConfigController.NotificationType.LIVE_RADIO);
        infoTags = applyTypeTag(infoTags, AppGeneralConfigController.NotificationType.LIVE_DRAWER);

        return infoTags;
    }

    /**
     * The tag string comes from the type's getTagData. It is added when the type is enabled, and
     * removed when the type is disabled and the tag is present.
     */
    private Set applyTypeTag(Set infoTags,
                             AppGeneralConfigController.NotificationType tagType) {

        String tag = tagType.getTagData();

        if (CricketApp.isNotificationEnabled(tagType)) {

            if (!infoTags.contains(tag)) {
                infoTags.add(tag);
            }
        } else if (infoTags.contains(tag)) {

            infoTags.remove(tag);
        }

        return infoTags;
    }

    /**
     * Refresh tags
     */
    public void refreshTags() {
        // Reapplies the current Airship tags so the type tags and Firebase topics catch up with
        // any change in the app config.
        applyTags(getPushManager().getTags());
    }

    public void onReady() {
    }


    /**
     * Declared as an inner class, so each instance holds a reference to its PushTagManager.
     */
    public class CricketNotificationFactory extends NotificationFactory {

        public CricketNotificationFactory(Context context) {
            super(context);
        }

        @Override
        public Notification createNotification(PushMessage message, int notificationId) {
            // Every notification uses the fixed title and icon, shows the message's alert as its
            // text and is dismissed when tapped.
            return createNotificationBuilder(message, notificationId, null)
                    .setContentTitle("Cricket")
                    .setSmallIcon(R.drawable.ic_notify)
                    .setContentText(message.getAlert())
                    .setAutoCancel(true)
                    .build();
        }

        @Override
        public int getNextId(PushMessage message) {
            // Every message gets the same id. Android replaces a posted notification that shares
            // an id, so a new push replaces the one shown instead of stacking.
            return 1001;
        }
    }
}
