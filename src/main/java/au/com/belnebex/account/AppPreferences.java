/*
 * Stores the app's account sessions, notification switches, onboarding progress and assorted
 * screen state as key/value pairs. A lazily created singleton holds the default shared
 * preferences, but only the connect-intro flag uses them; every other accessor reads through
 * SecurePreferences.getPreferences() and writes through SecurePreferences.getEditor(). Most
 * setters commit synchronously, while a few use apply. Getters supply a per-key default when
 * nothing is stored, so after clearAll removes the session keys, callers see those defaults.
 * Compound values are flattened before storage: tag sets become comma-joined strings, the BBL
 * counter becomes "team,count", and filter settings and the player bay become JSON.
 */
package au.com.belnebex.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.filter.FilterSettings;
import au.com.belnebex.api.model.OnBoardingItems;
import au.com.belnebex.api.model.PreConfigs;
import au.com.belnebex.util.SecurePreferences;

import com.google.gson.Gson;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * CommitPrefEdits is the lint check for editors obtained without a matching commit or apply. It is
 * silenced for the whole class because editors are obtained in one place and committed in another.
 * For example, the constructor calls edit() and the commit happens later in
 * setFinishedConnectIntro.
 */
@SuppressLint("CommitPrefEdits")
public final class AppPreferences {

    private static final String logTag = "a";
    /**
     * Created on the first getInstance call and never replaced. The Context of that first call
     * decides which default preferences are bound.
     */
    private static AppPreferences instance;
    /**
     * Assigned once in the constructor, which getInstance runs only once. In this class it is read
     * only to obtain the editor below.
     */
    private static SharedPreferences preferences;
    /**
     * Taken from the default preferences at construction and reused by setFinishedConnectIntro,
     * which is its only writer here.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Key constants shared by the notification getters and setters and by the tag-set accessors.
     * The two keys at the end hold comma-joined sets produced by joinTags.
     */
    public interface Preference {
        String NOTIFICATION_VERDICT = "Notification_Verdict";
        String NOTIFICATION_KFC_TRIVIA = "Notification_KFC_Trivia";
        String NOTIFICATION_ALL = "Notification_All";
        String NOTIFICATION_WICKET = "Notification_Wicket";
        String NOTIFICATION_END_SESSION = "Notification_End_Session";
        String NOTIFICATION_END_INNING = "Notification_End_Inning";
        String NOTIFICATION_SIXES = "Notification_Sixes";
        String NOTIFICATION_MATCH_FINISHES = "Notification_Match_Finishes";
        String NOTIFICATION_BREAKING_NEWS = "Notification_Breaking_News";
        String NOTIFICATION_VIDEO_HIGHLIGHTS = "Notification_Video_Highlights";
        String NOTIFICATION_TARGET_MARKETING = "Notification_Target_Marketing";
        String NOTIFICATION_MATCH_START = "Notification_Match_Start";

        String NOTIFICATION_MATCH_IDS = "Notification_MATCH_IDS";
        String FIREBASE_NOTIFICATION_TAGS = "firebase_notification_tags";

    }

    /**
     * Plain holder filled by the profile getters, each of which sets only some fields. For
     * example, getProfile leaves imageUrl null and loggedIn false, and getEmailProfile leaves
     * fullName null.
     */
    public static class SocialProfile {
        public String userName;
        public String fullName;
        public String firstName;
        public String lastName;
        public String imageUrl;
        public boolean loggedIn;
    }

    public static class GigyaCredentials {
        public String token;
        public String secret;

        public boolean hasCredentials() {
            // Both values must be non-empty. TextUtils.isEmpty treats null as empty, so the null
            // defaults from getGigyaCredentials give false until setGigyaSession has stored both.
            return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret);
        }
    }

    public static class AvsGigyaCredentials {
        public String email;
        public String uid;
        public String signatureTimestamp;

        public boolean hasCredentials() {
            // All three values must be non-empty. With the "" defaults from
            // getAvsGigyaCredentials, a stored email and uid without a signature timestamp still
            // give false.
            return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(signatureTimestamp) && !TextUtils.isEmpty(uid);
        }
    }

    public static class AvsEmailCredentials {
        public String email;
        public String password;

        public boolean hasCredentials() {
            // Only the email is tested and the password is ignored, so a stored AVS email alone
            // makes isAvsLoggedIn return true.
            return !TextUtils.isEmpty(email);
        }
    }

    private AppPreferences(Context pContext) {
        // The default preferences are bound only while the static field is still null, so a later
        // construction would keep the first binding.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(pContext);
        }
        editor = preferences.edit();
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            // The context argument matters only on this first call; later calls return the
            // existing instance and ignore it.
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public boolean needsLogin() {
        return !hasValidSession() || !hasValidToken();
    }

    public boolean hasValidSession() {
        return true;
    }

    public boolean hasValidToken() {
        return true;
    }

    public PreConfigs getPreConfigs() {
        return null;
    }

    public void setFinishedConnectIntro(boolean pValue) {
        // This is the only write to the default preferences rather than to SecurePreferences.
        // apply queues the write to disk asynchronously instead of blocking like commit.
        editor.putBoolean("finished_connect_intro", pValue);
        editor.apply();
    }

    /**
     * Removes the AVS, Gigya, social, email and profile keys from the secure store, and each
     * helper commits on its own. Notification switches, filter settings, onboarding flags, the
     * favourite team and GIGYA_AVS_ID are kept.
     */
    public void clearAll() {
        clearAvsEmailCredentials();
        clearAvsGigyaSession();
        clearGigyaSession();
        clearFacebookSession();
        clearTwitterSession();
        clearEmailSession();
        clearGooglePlusSession();
        clearProfile();
    }


    private void clearFacebookSession() {
        SharedPreferences.Editor lEditor = SecurePreferences.getEditor();
        lEditor.remove("FB_ImageUrl");
        lEditor.remove("FB_UserName");
        lEditor.remove("FB_FullName");
        lEditor.remove("FB_LoggedIn");
        lEditor.commit();
    }

    private void clearProfile(){
        SharedPreferences.Editor lEditor = SecurePreferences.getEditor();
        lEditor.remove("Profile_User_Name");
        lEditor.remove("Profile_Full_Name");
        lEditor.commit();
    }

    public void setProfileNames(String userName, String fullName) {
        // Nulls become "" so the stored values match the defaults used by getProfile. As a result,
        // reading back cannot tell a null name from an empty one.
        String rUserName = (userName == null) ? "" : userName;
        String rFullName = (fullName == null) ? "" : fullName;
        SecurePreferences.getEditor().putString("Profile_User_Name", rUserName);
        SecurePreferences.getEditor().putString("Profile_Full_Name", rFullName);
        SecurePreferences.getEditor().commit();
    }

    public SocialProfile getProfile() {
        // Only the two profile name fields are read. The remaining SocialProfile fields keep their
        // Java defaults.
        SocialProfile lProfile = new SocialProfile();
        lProfile.userName = SecurePreferences.getPreferences().getString("Profile_User_Name", "");
        lProfile.fullName = SecurePreferences.getPreferences().getString("Profile_Full_Name", "");
        return lProfile;
    }

    public void setFacebookSession(String pUserName, String pFullName, String pImageUrl, boolean pLoggedIn) {
        // Writes the four FB_ keys that clearFacebookSession removes and getFacebookProfile reads.
        // The Twitter, Google and Email setters follow the same pattern with their own key
        // prefixes.
        SecurePreferences.getEditor().putString("FB_ImageUrl", pImageUrl);
        SecurePreferences.getEditor().putString("FB_UserName", pUserName);
        SecurePreferences.getEditor().putString("FB_FullName", pFullName);
        SecurePreferences.getEditor().putBoolean("FB_LoggedIn", pLoggedIn);
        SecurePreferences.getEditor().commit();
    }

    private void clearTwitterSession() {
        SharedPreferences.Editor lEditor = SecurePreferences.getEditor();
        lEditor.remove("TW_ImageUrl");
        lEditor.remove("TW_UserName");
        lEditor.remove("TW_FullName");
        lEditor.remove("TW_LoggedIn");
        lEditor.commit();
    }

    public void setTwitterSession(String pUserName, String pFullName, String pImageUrl, boolean pLoggedIn) {
        SecurePreferences.getEditor().putString("TW_ImageUrl", pImageUrl);
        SecurePreferences.getEditor().putString("TW_UserName", pUserName);
        SecurePreferences.getEditor().putString("TW_FullName", pFullName);
        SecurePreferences.getEditor().putBoolean("TW_LoggedIn", pLoggedIn);
        SecurePreferences.getEditor().commit();
    }

    private void clearGooglePlusSession() {
        SharedPreferences.Editor lEditor = SecurePreferences.getEditor();
        lEditor.remove("GP_ImageUrl");
        lEditor.remove("GP_UserName");
        lEditor.remove("GP_FullName");
        lEditor.remove("GP_LoggedIn");
        lEditor.commit();
    }

    public void setGooglePlusSession(String pUserName, String pFullName, String pImageUrl, boolean pLoggedIn) {
        SecurePreferences.getEditor().putString("GP_ImageUrl", pImageUrl);
        SecurePreferences.getEditor().putString("GP_UserName", pUserName);
        SecurePreferences.getEditor().putString("GP_FullName", pFullName);
        SecurePreferences.getEditor().putBoolean("GP_LoggedIn", pLoggedIn);
        SecurePreferences.getEditor().commit();
    }

    public void clearGigyaSession() {
        SharedPreferences.Editor lEditor = SecurePreferences.getEditor();
        lEditor.remove("Gigya_Token");
        lEditor.remove("Gigya_Secret");
        lEditor.commit();
    }

    public void setGigyaSession(String pToken, String pSecret) {
        SecurePreferences.getEditor().putString("Gigya_Token", pToken);
        SecurePreferences.getEditor().putString("Gigya_Secret", pSecret);
        SecurePreferences.getEditor().commit();
    }

    public GigyaCredentials getGigyaCredentials() {
        // Missing keys default to null rather than "". The holder therefore reports no credentials
        // until both values have been stored.
        GigyaCredentials pGigyaCredentials = new GigyaCredentials();
        pGigyaCredentials.token = SecurePreferences.getPreferences().getString("Gigya_Token", null);
        pGigyaCredentials.secret = SecurePreferences.getPreferences().getString("Gigya_Secret", null);
        return pGigyaCredentials;
    }

    private void clearEmailSession() {
        SharedPreferences.Editor lEditor = SecurePreferences.getEditor();
        lEditor.remove("Email_ImageUrl");
        lEditor.remove("Email_UserName");
        lEditor.remove("Email_FirstName");
        lEditor.remove("Email_LastName");
        lEditor.remove("Email_LoggedIn");
        lEditor.commit();
    }

    public void setEmailSession(String pUserName, String pFirstName, String pLastName, String pImageUrl, boolean pLoggedIn) {
        SecurePreferences.getEditor().putString("Email_UserName", pUserName);
        SecurePreferences.getEditor().putString("Email_ImageUrl", pImageUrl);
        SecurePreferences.getEditor().putString("Email_FirstName", pFirstName);
        SecurePreferences.getEditor().putString("Email_LastName", pLastName);
        SecurePreferences.getEditor().putBoolean("Email_LoggedIn", pLoggedIn);
        SecurePreferences.getEditor().commit();
    }

    public SocialProfile getEmailProfile() {
        SocialProfile lProfile = new SocialProfile();
        // Names default to "Empty", the image to "" and loggedIn to false. A caller should test
        // loggedIn rather than the name fields to learn whether a session was stored.
        lProfile.userName = SecurePreferences.getPreferences().getString("Email_UserName", "Empty");
        lProfile.imageUrl = SecurePreferences.getPreferences().getString("Email_ImageUrl", "");
        lProfile.firstName = SecurePreferences.getPreferences().getString("Email_FirstName", "Empty");
        lProfile.lastName = SecurePreferences.getPreferences().getString("Email_LastName", "Empty");
        lProfile.loggedIn = SecurePreferences.getPreferences().getBoolean("Email_LoggedIn", false);
        return lProfile;
    }

    public void clearAvsGigyaSession() {
        SharedPreferences.Editor lEditor = SecurePreferences.getEditor();
        lEditor.remove("AVS_Gigya_Email");
        lEditor.remove("AVS_Gigya_UID");
        lEditor.remove("AVS_Gigya_Signature_Timestamp");
        lEditor.commit();
    }

    public void setAvsGigyaSession(String pEmail, String pUID, String pSignatureTimestamp) {
        SecurePreferences.getEditor().putString("AVS_Gigya_Email", pEmail);
        SecurePreferences.getEditor().putString("AVS_Gigya_UID", pUID);
        SecurePreferences.getEditor().putString("AVS_Gigya_Signature_Timestamp", pSignatureTimestamp);
        SecurePreferences.getEditor().commit();
    }

    public AvsGigyaCredentials getAvsGigyaCredentials() {
        // Missing keys default to "", which hasCredentials treats as absent, the same as null.
        AvsGigyaCredentials lAvsGigyaCredentials = new AvsGigyaCredentials();
        lAvsGigyaCredentials.email = SecurePreferences.getPreferences().getString("AVS_Gigya_Email", "");
        lAvsGigyaCredentials.uid= SecurePreferences.getPreferences().getString("AVS_Gigya_UID", "");
        lAvsGigyaCredentials.signatureTimestamp = SecurePreferences.getPreferences().getString("AVS_Gigya_Signature_Timestamp", "");
        return lAvsGigyaCredentials;
    }

    public void clearAvsEmailCredentials() {
        SharedPreferences.Editor lEditor = SecurePreferences.getEditor();
        lEditor.remove("AVS_Email_ID");
        lEditor.remove("AVS_Email_Password");
        lEditor.commit();
    }

    public void setAvsEmailCredentials(String pEmail, String pPassword) {
        SecurePreferences.getEditor().putString("AVS_Email_ID", pEmail);
        // The password is not kept: it is only sent when signing in, and one stored earlier goes.
        SecurePreferences.getEditor().remove("AVS_Email_Password");
        SecurePreferences.getEditor().commit();
    }

    public AvsEmailCredentials getAvsEmailCredentials() {
        AvsEmailCredentials lAvsEmailCredentials = new AvsEmailCredentials();
        lAvsEmailCredentials.email = SecurePreferences.getPreferences().getString("AVS_Email_ID", "");
        // Reads "" here, because setAvsEmailCredentials removes the password key on every call.
        lAvsEmailCredentials.password = SecurePreferences.getPreferences().getString("AVS_Email_Password", "");
        return lAvsEmailCredentials;
    }

    public SocialProfile getFacebookProfile() {
        SocialProfile lProfile = new SocialProfile();
        lProfile.userName = SecurePreferences.getPreferences().getString("FB_UserName", "Empty");
        lProfile.fullName = SecurePreferences.getPreferences().getString("FB_FullName", "Empty");
        lProfile.imageUrl = SecurePreferences.getPreferences().getString("FB_ImageUrl", "");
        lProfile.loggedIn = SecurePreferences.getPreferences().getBoolean("FB_LoggedIn", false);
        return lProfile;
    }

    public SocialProfile getTwitterProfile() {
        SocialProfile lProfile = new SocialProfile();
        lProfile.userName = SecurePreferences.getPreferences().getString("TW_UserName", "Empty");
        lProfile.fullName = SecurePreferences.getPreferences().getString("TW_FullName", "Empty");
        lProfile.imageUrl = SecurePreferences.getPreferences().getString("TW_ImageUrl", "");
        lProfile.loggedIn = SecurePreferences.getPreferences().getBoolean("TW_LoggedIn", false);
        return lProfile;
    }

    public SocialProfile getGooglePlusProfile() {
        SocialProfile lProfile = new SocialProfile();
        lProfile.userName = SecurePreferences.getPreferences().getString("GP_UserName", "Empty");
        lProfile.fullName = SecurePreferences.getPreferences().getString("GP_FullName", "Empty");
        lProfile.imageUrl = SecurePreferences.getPreferences().getString("GP_ImageUrl", "");
        lProfile.loggedIn = SecurePreferences.getPreferences().getBoolean("GP_LoggedIn", false);
        return lProfile;
    }

    /**
     * True when either the email or the complete Gigya triple is present.
     */
    public boolean isAvsLoggedIn() {
        // The email branch alone is enough, because AvsEmailCredentials checks only the email. The
        // Gigya branch needs the email, uid and signature timestamp all non-empty.
        return getAvsEmailCredentials().hasCredentials() || getAvsGigyaCredentials().hasCredentials();
    }

    /**
     * Notification defaults when nothing is stored: verdict, KFC trivia, all, wicket, match
     * finishes, breaking news, video highlights, target marketing and match start default to true.
     * End of session, sixes and end of innings default to false.
     */
    public boolean isNotificationVerdict() {
        return SecurePreferences.getPreferences().getBoolean(Preference.NOTIFICATION_VERDICT, true);
    }

    public void setNotificationVerdict(boolean pEnable) {
        // putBoolean returns the same editor, so the chained commit writes exactly this change
        // synchronously.
        SecurePreferences.getEditor().putBoolean(Preference.NOTIFICATION_VERDICT, pEnable).commit();
    }

    public boolean isKfcTriviaNotificationEnabled() {
        return SecurePreferences.getPreferences().getBoolean(Preference.NOTIFICATION_KFC_TRIVIA, true);
    }

    public void setKfcTriviaNotificationEnabled(boolean pEnable) {
        SecurePreferences.getEditor().putBoolean(Preference.NOTIFICATION_KFC_TRIVIA, pEnable).commit();
    }

    public boolean isAllNotificationEnabled() {
        return SecurePreferences.getPreferences().getBoolean(Preference.NOTIFICATION_ALL, true);
    }

    public void setAllNotificationEnabled(boolean pEnable) {
        SecurePreferences.getEditor().putBoolean(Preference.NOTIFICATION_ALL, pEnable).commit();
    }

    public boolean isWicketNotificationEnabled() {
        return SecurePreferences.getPreferences().getBoolean(Preference.NOTIFICATION_WICKET, true);
    }

    public void setWicketNotificationEnabled(boolean pEnable) {
        SecurePreferences.getEditor().putBoolean(Preference.NOTIFICATION_WICKET, pEnable).commit();
    }

    public boolean isEndSessionNotificationEnabled() {
        // Unlike most notification switches, this one starts off. The sixes and end-of-innings
        // switches below also default to false.
        return SecurePreferences.getPreferences().getBoolean(Preference.NOTIFICATION_END_SESSION, false);
    }

    public void setEndSessionNotificationEnabled(boolean pEnable) {
        SecurePreferences.getEditor().putBoolean(Preference.NOTIFICATION_END_SESSION, pEnable).commit();
    }

    public boolean isSixesNotificationEnabled() {
        return SecurePreferences.getPreferences().getBoolean(Preference.NOTIFICATION_SIXES, false);
    }

    public void setSixesNotificationEnabled(boolean pEnable) {
        SecurePreferences.getEditor().putBoolean(Preference.NOTIFICATION_SIXES, pEnable).commit();
    }

    public boolean isEndInningNotificationEnabled() {
        return SecurePreferences.getPreferences().getBoolean(Preference.NOTIFICATION_END_INNING, false);
    }

    public void setEndInningNotificationEnabled(boolean pEnable) {
        SecurePreferences.getEditor().putBoolean(Preference.NOTIFICATION_END_INNING, pEnable).commit();
    }

    public boolean isMatchFinishesNotificationEnabled() {
        return SecurePreferences.getPreferences().getBoolean(Preference.NOTIFICATION_MATCH_FINISHES, true);
    }

    public void setMatchFinishesNotificationEnabled(boolean pEnable) {
        SecurePreferences.getEditor().putBoolean(Preference.NOTIFICATION_MATCH_FINISHES, pEnable).commit();
    }

    public boolean isBreakingNewsNotificationEnabled() {
        return SecurePreferences.getPreferences().getBoolean(Preference.NOTIFICATION_BREAKING_NEWS, true);
    }

    public void setBreakingNewsNotificationEnabled(boolean pEnable) {
        SecurePreferences.getEditor().putBoolean(Preference.NOTIFICATION_BREAKING_NEWS, pEnable).commit();
    }

    public boolean isVideoHighlightsNotificationEnabled() {
        return SecurePreferences.getPreferences().getBoolean(Preference.NOTIFICATION_VIDEO_HIGHLIGHTS, true);
    }

    public void setVideoHighlightsNotificationEnabled(boolean pEnable) {
        SecurePreferences.getEditor().putBoolean(Preference.NOTIFICATION_VIDEO_HIGHLIGHTS, pEnable).commit();
    }

    public boolean isTargetMarketingNotificationEnabled() {
        return SecurePreferences.getPreferences().getBoolean(Preference.NOTIFICATION_TARGET_MARKETING, true);
    }

    public void setTargetMarketingNotificationEnabled(boolean pEnable) {
        SecurePreferences.getEditor().putBoolean(Preference.NOTIFICATION_TARGET_MARKETING, pEnable).commit();
    }

    public boolean isMatchStartNotificationEnabled() {
        return SecurePreferences.getPreferences().getBoolean(Preference.NOTIFICATION_MATCH_START, true);
    }

    public void setMatchStartNotificationEnabled(boolean pEnable) {
        SecurePreferences.getEditor().putBoolean(Preference.NOTIFICATION_MATCH_START, pEnable).commit();
    }

    public boolean isHomeLocationAlertEnabled() {
        // The key is a literal rather than a Preference constant, and the alert is off until it is
        // enabled.
        return SecurePreferences.getPreferences().getBoolean("home_location_alert", false);
    }

    public void setHomeLocationAlertEnabled(boolean pEnable) {
        SecurePreferences.getEditor().putBoolean("home_location_alert", pEnable).commit();
    }

    public void setGtmWebviewName(String name){
        SecurePreferences.getEditor().putString("gtm_webview_name", name);
        SecurePreferences.getEditor().commit();
    }

    public void setGtmWebviewValue(String value){
        SecurePreferences.getEditor().putString("gtm_webview_value", value);
        SecurePreferences.getEditor().commit();
    }

    public void addPromotionAlert(String pPromo) {
        // Builds a " | " separated list of promotions. Example: "" plus "A" gives "A"; then "B"
        // gives "A | B"; then "A" again leaves "A | B". The test is a substring check, so adding
        // "Cup" after "World Cup" also leaves the string unchanged.
        String promotions = SecurePreferences.getPreferences().getString("Promotion_Alert", "");
        String lUpdateString = promotions;
        if (!TextUtils.isEmpty(promotions)) {
            if (!promotions.contains(pPromo)) {
                lUpdateString = lUpdateString + " | " + pPromo;
            }
        } else {
            lUpdateString = pPromo;
        }
        SecurePreferences.getEditor().putString("Promotion_Alert", lUpdateString).commit();
    }

    public boolean hasPromotionAlert(String pPromo) {
        // The check is a substring test on the joined list. With "World Cup" stored, asking for
        // "Cup" returns true.
        String promotions = SecurePreferences.getPreferences().getString("Promotion_Alert", "");
        if (TextUtils.isEmpty(promotions)) {
            return false;
        } else {
            if (promotions.contains(pPromo)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public Set<String> getMatchIds() {
        // When nothing is stored, the "" default makes splitTags return an empty set.
        String matchIdsStr = SecurePreferences.getPreferences().getString(Preference.NOTIFICATION_MATCH_IDS, "");


        return splitTags(matchIdsStr);
    }

    public void setMatchIds(Set<String> ids) {
        // ids must be non-null, because both the log message and joinTags dereference it.
        OmLogger.debug(logTag, "@#$ SET MATCH TAGS : " + ids.toString());
        SecurePreferences.getEditor().putString(Preference.NOTIFICATION_MATCH_IDS, joinTags(ids)).commit();
    }

    public Set<String> getFirebaseNotificationTags() {
        String tagsStr = SecurePreferences.getPreferences().getString(Preference.FIREBASE_NOTIFICATION_TAGS, "");
        return splitTags(tagsStr);
    }

    public void setFirebaseNotificationTags(Set<String> ids) {
        SecurePreferences.getEditor().putString(Preference.FIREBASE_NOTIFICATION_TAGS, joinTags(ids)).commit();
    }

    /**
     * Example: {"12","34"} becomes "12,34", in the set's iteration order, and an empty set becomes
     * "". An id that contains a comma is split into two ids when read back through splitTags.
     */
    private String joinTags(Set<String> ids) {
        StringBuffer idBuffer = new StringBuffer("");
        for (String id : ids) {
            idBuffer.append(id);
            idBuffer.append(',');
        }
        // Drops the trailing comma added after the last id. The length guard skips this for an
        // empty set, whose buffer has nothing to delete.
        if (idBuffer.length() > 0) {
            idBuffer.deleteCharAt(idBuffer.length() - 1);
        }
        return idBuffer.toString();
    }

    private Set<String> splitTags(String tags) {
        Set<String> ids = new HashSet<String>();
        // The guard is needed because "".split(",") returns one empty element, which would
        // otherwise add "" to the set.
        if (tags.length() > 0) {
            String[] splits = tags.split(",");
            for (String s : splits) {
                ids.add(s);
            }
        }
        return ids;
    }

    public FilterSettings getFilterSettings() {
        //read from preferences
        String json = SecurePreferences.getPreferences().getString("Filter_Settings", "");
        return FilterSettings.fromJson(json);

    }

    public void setFilterSettings(FilterSettings filterSettings) {
        String json = "";
        // A null argument stores "", so the next getFilterSettings hands "" to
        // FilterSettings.fromJson.
        if (filterSettings != null) {
            json = filterSettings.toJson();
            SecurePreferences.getEditor().putString("Filter_Settings", json).commit();
        } else {
            SecurePreferences.getEditor().putString("Filter_Settings", "").commit();
        }

    }

    public int getFavouriteClubTeam() {
        // Returns 0 when no team has been chosen. incrementBblSession compares the stored BBL team
        // against this value.
        return SecurePreferences.getPreferences().getInt("Favourite_Club_Team", 0);
    }

    public void setFavouriteClubTeam(int pTeamId) {
        SecurePreferences.getEditor().putInt("Favourite_Club_Team", pTeamId).commit();
    }

    public boolean isConcurrentStop() {
        return SecurePreferences.getPreferences().getBoolean("concurrent_stop", false);
    }

    public void setConcurrentStop(boolean pValue) {
        // This write uses apply, so it reaches disk asynchronously, unlike the commit used by most
        // setters.
        SecurePreferences.getEditor().putBoolean("concurrent_stop", pValue).apply();
    }

    public String getGigyaAvsId() {
        return SecurePreferences.getPreferences().getString("GIGYA_AVS_ID", "");

    }

    public void setGigyaAvsId(String pGigyaAvsId) {
        // Null and empty input are both normalised to "", so getGigyaAvsId never returns null once
        // this has run.
        if (TextUtils.isEmpty(pGigyaAvsId)) {
            SecurePreferences.getEditor().putString("GIGYA_AVS_ID", "").apply();
        } else {
            SecurePreferences.getEditor().putString("GIGYA_AVS_ID", pGigyaAvsId).apply();
        }
    }

    /**
     * Keeps a "team,count" pair that counts repeated calls for the same favourite team, and does
     * nothing while no Gigya AVS id is stored. Example with favourite team 5: "0,0" becomes "5,1",
     * then "5,2". Further calls compute 3 and leave "5,2" stored. Switching to team 7 resets the
     * pair to "7,1".
     */
    public void incrementBblSession() {
        if (TextUtils.isEmpty(getGigyaAvsId())) {
            return;
        }
        String bblSessionInfoStr = SecurePreferences.getPreferences().getString("bbl_session_info", "0,0");

        // The regex also strips spaces around the comma, so "5 , 2" parses the same as "5,2".
        List<String> bblSessionInfo = Arrays.asList(bblSessionInfoStr.split("\\s*,\\s*"));
        if (bblSessionInfo != null) {
            // Both fields are required; a stored value without a comma produces one element and is
            // left untouched.
            if (bblSessionInfo.size() > 1) {
                int teamId = getFavouriteClubTeam();
                int bblTeamId = Integer.parseInt(bblSessionInfo.get(0));
                int bblClickCount = Integer.parseInt(bblSessionInfo.get(1));
                if (bblTeamId == teamId) {
                    bblClickCount++;
                } else {
                    bblClickCount = 1;
                }
                // While the team stays the same, the stored count therefore tops out at 2. That is
                // exactly the threshold isBblSessionEligible checks.
                if (bblClickCount < 3) { // counts of 3 or more are not stored
                    SecurePreferences.getEditor().putString("bbl_session_info", teamId + "," + bblClickCount).apply();
                }
            }
        }
    }

    /**
     * Returns true only when the given id differs from the stored first field and the stored count
     * is at least 2. Example: stored "5,2" with id "7" gives true, id "5" gives false, and stored
     * "5,1" gives false for any id.
     */
    public boolean isBblSessionEligible(String pVenueId) {
        String bblSessionInfoStr = SecurePreferences.getPreferences().getString("bbl_session_info", "0,0");
        List<String> bblSessionInfo = Arrays.asList(bblSessionInfoStr.split("\\s*,\\s*"));
        if (bblSessionInfo != null) {
            if (bblSessionInfo.size() > 1) {
                // An empty or null id becomes "0", which equals the first field of the "0,0"
                // default. With nothing stored, the result is therefore false.
                pVenueId = TextUtils.isEmpty(pVenueId) ? "0" : pVenueId;
                if (!pVenueId.equalsIgnoreCase(bblSessionInfo.get(0))) {
                    int bblClickCount = Integer.parseInt(bblSessionInfo.get(1));
                    if (bblClickCount >= 2) {
                        return true;
                    }

                }
            }
        }
        return false;
    }

    public void setOnBoardingAgeShown(boolean status) {
        SecurePreferences.getEditor().putBoolean("Is_on_boarding_age_shown", status).commit();

    }
    public boolean isOnBoardingAgeShown() {
        return SecurePreferences.getPreferences().getBoolean("Is_on_boarding_age_shown", false);

    }
    public void setOnBoardingNotificationShown(boolean status) {
        SecurePreferences.getEditor().putBoolean("Is_on_boarding_notification_shown", status).commit();

    }
    public boolean isOnBoardingNotificationShown() {
        return SecurePreferences.getPreferences().getBoolean("Is_on_boarding_notification_shown", false);

    }
    public void setOnBoardingLocationShown(boolean status) {
        SecurePreferences.getEditor().putBoolean("Is_on_boarding_location_shown", status).commit();
    }
    public boolean isOnBoardingLocationShown() {
        return SecurePreferences.getPreferences().getBoolean("Is_on_boarding_location_shown", false);
    }

    public void setOnBoardingCustomiseShown(boolean status) {
        SecurePreferences.getEditor().putBoolean("Is_on_boarding_customise_shown", status).commit();
    }
    public boolean isOnBoardingCustomiseShown() {
        return SecurePreferences.getPreferences().getBoolean("Is_on_boarding_customise_shown", false);
    }

    public void setOnBoardingRegistrationShown(boolean status) {
        SecurePreferences.getEditor().putBoolean("Is_on_boarding_registration_shown", status).commit();

    }
    public boolean isOnBoardingRegistrationShown() {
        return SecurePreferences.getPreferences().getBoolean("Is_on_boarding_registration_shown", false);

    }

    public ArrayList<String> getOnBoardingScreens() {
        // Builds the list of onboarding screens still to show, using the app-supplied items. A
        // null list counts as empty and produces an empty result.
        List<OnBoardingItems> items = CricketApp.getInstance().getOnBoardingItems();
        int count = (items != null) ? items.size() : 0;
        List<OnBoardingItems> validItems = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Only items whose status is true are kept, before sorting.
            if (items.get(i).status) {
                validItems.add(items.get(i));
            }
        }
        // Sorts by ascending order. Collections.sort is stable, so items with equal order keep
        // their original list order.
        Collections.sort(validItems, (o1, o2) -> compareByOrder(o1, o2));

        ArrayList<String> newItems = new ArrayList<>();
        for(OnBoardingItems item : validItems){
            // Each item yields at most one label, and the first matching substring test wins.
            // Example: items signin(3), age(1) and location(2) with the age screen already shown
            // give ["Location", "Register"]. The Customise label also requires a logged-in user.
            if (!isOnBoardingAgeShown() && item.screenName.contains("age"))
                newItems.add("Age");
            else if (!isOnBoardingNotificationShown() && item.screenName.contains("notification"))
                newItems.add("Notification");
            else if (!isOnBoardingLocationShown() && item.screenName.contains("location"))
                newItems.add("Location");
            else if (CricketApp.getInstance().isLoggedIn() && !isOnBoardingCustomiseShown() && item.screenName.contains("customise"))
                newItems.add("Customise");
            else if (!isOnBoardingRegistrationShown() && item.screenName.contains("signin"))
                newItems.add("Register");
        }
        return newItems;
    }

    private static int compareByOrder(OnBoardingItems item1, OnBoardingItems item2) {
        // Gives the same sign as Integer.compare on the two order values.
        if (item1.order > item2.order) return 1;
        else if (item1.order < item2.order) return -1;
        else return 0;
    }

    public boolean isMatchDayShowcaseShown() {
        return SecurePreferences.getPreferences().getBoolean("is_match_day_showcase_shown", false);

    }

    public void setMatchDayShowcaseShown(boolean status) {
        SecurePreferences.getEditor().putBoolean("is_match_day_showcase_shown", status).commit();
    }

    public boolean isFirstLaunch() {
        // Defaults to true until setFirstLaunch(false) has been committed.
        return SecurePreferences.getPreferences().getBoolean("is_first_launch", true);
    }

    public void setFirstLaunch(boolean status) {
        SecurePreferences.getEditor().putBoolean("is_first_launch", status).commit();
    }

    /**
     * Holder that Gson converts to and from JSON under KEY_PLAYER_BAY, with every public field
     * serialised.
     */
    public static class PlayerBay {
        public String title;
        public String subtitle;
        public String description;
        public int position;
        public String link;
        public String imageUrl;
        public String name;
    }

    public PlayerBay getPlayerBay() {
        String json = SecurePreferences.getPreferences().getString("KEY_PLAYER_BAY", "");
        PlayerBay playerBay=null;
        // The "" default, and the "" written for a null bay, both return null instead of being
        // parsed.
        if (!TextUtils.isEmpty(json)) {
          Gson gson = new Gson();
          playerBay = gson.fromJson(json, PlayerBay.class);
        }
        return playerBay;
    }

    public void setPlayerBay(PlayerBay pPlayerBay) {
        String playerBayJson = null;
        if(pPlayerBay!=null) {
            Gson gson = new Gson();
            playerBayJson = gson.toJson(pPlayerBay);
        }
        // Gson output for a non-null object is never empty, so the else branch runs only for a
        // null bay. Storing "" makes getPlayerBay return null.
        if(!TextUtils.isEmpty(playerBayJson)) {
            SecurePreferences.getEditor().putString("KEY_PLAYER_BAY", playerBayJson).commit();
        }else{
            SecurePreferences.getEditor().putString("KEY_PLAYER_BAY", "").commit();
        }
    }


    public String getMatchDayMediaJson() {
        return SecurePreferences.getPreferences().getString("MATCH_DAY_MEDIA_JSON", "");
    }

    public void setMatchDayMediaJson(String pMatchDayMediaJson) {
        // Null is stored as "", matching the default in getMatchDayMediaJson, so that getter never
        // returns null.
        pMatchDayMediaJson = pMatchDayMediaJson == null ? "" : pMatchDayMediaJson;
        SecurePreferences.getEditor().putString("MATCH_DAY_MEDIA_JSON", pMatchDayMediaJson).commit();
    }

}
