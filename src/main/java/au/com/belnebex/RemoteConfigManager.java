/*
 * Loads the app's general configuration from Firebase Remote Config and delivers it as an
 * AppGeneralConfigModel. fetchData starts a fetch that ignores the cache and a 10-second timer,
 * and both share the responded flag and currentController. Whichever finishes first answers the
 * controller. A fetch that completes later sends its model to CricketApp.applyGeneralConfig
 * instead. createConfigModel reads each key into the model, decoding JSON-valued keys with
 * org.json and Gson helpers that log failures and return null or partially filled lists.
 */
package au.com.belnebex;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;

import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.DomainAdUnit;
import au.com.belnebex.api.model.FBPlayerBaysDataModel;
import au.com.belnebex.api.model.FBTestParams;
import au.com.belnebex.api.model.OnBoardingItems;
import au.com.belnebex.api.model.PromotionPopover;
import au.com.belnebex.api.model.SponsorDetails;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.components.matchday.controller.FirebasePlayerBayData;
import au.com.belnebex.components.matchday.controller.PlayerBayDataControllerFactory;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.bralevik.common.util.OmLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Remote Config implementation with Firebase. Builds the general config model
 * from the key/values in Firebase remote config.
 */
public class RemoteConfigManager {

    /**
     * Log tag used by the parse helpers.
     */
    private static String TAG = "b";
    private final long cacheExpiryMillis = 3600000L;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static RemoteConfigManager instance;
    /**
     * Only the timer from the latest fetchData call stays active, because each call cancels the
     * previous one.
     */
    private CountDownTimer fetchTimer;
    /**
     * Set once a controller has been answered, whether by the timer or by fetch completion. It
     * stops the other path from answering a second time.
     */
    private boolean responded;
    /**
     * Identifies the latest requester, so a completion for an older call is routed to CricketApp.
     */
    private AppGeneralConfigController currentController;
    /**
     * Last built model. It is reused when a fetch fails or the timer fires before any model
     * exists.
     */
    private AppGeneralConfigModel config;

    /**
     * Firebase Services:
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Singleton Pattern With Single Threaded signature
     *
     * @return instance
     */

    public static RemoteConfigManager getInstance() {
        // The check is not synchronized, so the first call is expected to come from a single
        // thread.
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    private RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        // The XML defaults are what the getters return until a fetched config has been activated.
        remoteConfig.setDefaults(R.xml.default_firebase_config);
    }

    public void fetchData(final AppGeneralConfigController controller) {
        CommonUtils.noOp("--fetchData++");
        // With a null controller nothing is fetched and no response is ever made.
        if (controller != null) {
            // responded and currentController are reset before the fetch starts, so the listener
            // and timer of this call see the new state.
            responded = false;
            currentController = controller;
            remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();

            // Always fetch without using the cache
            remoteConfig
                    .fetch(0L)
                    .addOnCompleteListener(task -> onFetchComplete(controller, task));

            // Cancelling the old timer keeps an earlier call's timeout from answering after this
            // call has reset responded.
            if (fetchTimer != null) {
                fetchTimer.cancel();
            }

            // Responds with the current config if the fetch has not completed in time
            fetchTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //Do nothing we are only interesting with on finish
                }

                @Override
                public void onFinish() {
                    CommonUtils.noOp("--fetchData.mCountDownTimer.finish" + !responded + " -- " + (controller != null));
                    if (!responded && controller != null) {
                        responded = true;
                        // If no fetch has ever finished, the model is built from the defaults or
                        // the last activated values.
                        if (config == null) {
                            config = createConfigModel();
                        }
                        controller.onResponse(config);
                    }
                }
            };
            fetchTimer.start();
        }
    }

    /**
     * Trace: call A starts, then call B starts before A's fetch completes. When A completes, A is
     * no longer currentController, so A's model goes to CricketApp.applyGeneralConfig and B is
     * still answered by its own fetch or timer.
     */
    private void onFetchComplete(final AppGeneralConfigController controller, Task<Void> task) {
        CommonUtils.noOp("--fetchData.OnComplete");
        if (task.isSuccessful()) {
            CommonUtils.noOp("--FIREBASE FETCH SUCCESS FULL");
            // After config data is successfully fetched,
            // there must be called the activateFetched()
            // method to make the fetched config data available to use in the app.
            remoteConfig.activateFetched();
            // This rebuild happens only after activation, so the model reflects the newly fetched
            // values.
            config = createConfigModel();
        } else {
            CommonUtils.noOp("--FIREBASE FETCH FAILED");
        }
        // On a failed fetch the earlier model is kept. If none exists yet, one is built from the
        // current values.
        if (config == null) {
            config = createConfigModel();
        }
        CommonUtils.noOp("--fetchData.OnComplete " + responded);
        // responded is shared with the timer. If the timer already answered, or a newer call took
        // over, the newer model goes to CricketApp instead of the controller.
        if (!responded && controller == currentController) {
            responded = true;
            controller.onResponse(config);
        } else {
            // A late result is handed to the application directly
            CricketApp.applyGeneralConfig(config);
        }
    }

    private AppGeneralConfigModel createConfigModel() {
        CommonUtils.noOp("--createConfigModel+++");
        // The field is replaced before it is filled, so config points at the model under
        // construction until this method returns.
        config = new AppGeneralConfigModel();
        // The (int) casts keep only the low 32 bits of the long, so these keys must hold values in
        // int range.
        config.featuredSeriesId = (int) remoteConfig.getLong("featuredSeriesId");
        config.pointsTableTeamId = (int) remoteConfig.getLong("pointsTableTeamId");
        config.bblSeriesId = (int) remoteConfig.getLong("bblSeriesId");
        config.wbblSeriesId = (int) remoteConfig.getLong("wbblSeriesId");
        config.matchdayDistance = remoteConfig.getLong("matchdayDistance");
        config.preRollsURL = remoteConfig.getString("preRollsURL");
        config.preRollsVodURL = remoteConfig.getString("preRollsVodURL");
        config.preRollsLiveURL = remoteConfig.getString("preRollsLiveURL");
        config.btURL = remoteConfig.getString("btURL");
        config.btFullURL = remoteConfig.getString("btFullURL");
        config.viewersVerdictEnabled = remoteConfig.getBoolean("viewersVerdictEnabled");
        config.orangeListSeriesInfo = remoteConfig.getString("orangeListSeriesInfo");
        config.androidVideoPopOutEnabled = remoteConfig.getBoolean("androidVideoPopOutEnabled");
        config.kfcTriviaEnabled = remoteConfig.getBoolean("kfcTriviaEnabled");
        config.preRollsEnabled = remoteConfig.getBoolean("preRollsEnabled");
        config.showBBL = remoteConfig.getBoolean("showBBL");
        config.showPointsTable = remoteConfig.getBoolean("showPointsTable");
        config.nielsenEnabled = remoteConfig.getBoolean("nielsenEnabled");
        config.isAVSDisabled = remoteConfig.getBoolean("isAVSDisabled");
        // An empty value gives null rather than an empty list.
        config.btCountries = parseStringList(remoteConfig.getString("btCountries"));
        config.notificationTypesEnabled = parseStringList(remoteConfig.getString("notificationTypesEnabled"));
        config.bblClubs = parseTeams(remoteConfig.getString("bblClubs"));
        config.wbblClubs = parseTeams(remoteConfig.getString("wbblClubs"));
        config.sponsorDetails = parseSponsorDetails(remoteConfig.getString("sponsorDetails"));
        config.promotionPopover = parsePromotionPopover(remoteConfig.getString("promotionPopover"));
        config.sponsorItems = parseSponsorItems(remoteConfig.getString("sponsorItems"));
        config.kfcTriviaURL = remoteConfig.getString("kfcTriviaURL");
        config.viewersVerdictURL = remoteConfig.getString("viewersVerdictURL");
        config.appColour = remoteConfig.getString("appColour");
        config.isEligibileChannelTwoSecondDelay = remoteConfig.getBoolean("isEligibileChannelTwoSecondDelay");
        config.showAtMatch = remoteConfig.getBoolean("showAtMatch");
        config.cachingEnabled = remoteConfig.getBoolean("cachingEnabled");
        config.staticMaps = parsePairList(remoteConfig.getString("staticMaps"));
        config.atMatchTestParams = parseTestParams(remoteConfig.getString("atMatchTestParams"));
        config.matchCentreSponsor = parseDomainAdUnit(remoteConfig.getString("matchCentreSponsor"));
        CommonUtils.noOp("--createConfigModel---");

        config.onBoarding = parseOnBoardingItems(remoteConfig.getString("onBoarding")); /*onboarding*/
        config.matchDaySponsors = parseSponsorItems(remoteConfig.getString("matchDaySponsors"));
        config.matchDaySeatUpgrade = remoteConfig.getString("matchDaySeatUpgrade");
        config.matchDayPlayerBays = remoteConfig.getBoolean("matchDayPlayerBays"); //This is NOT PlayerBayDataModel FireBas
        config.matchDayListOptionReversed = remoteConfig.getBoolean("matchDayListOptionReversed");
        config.freeStreamDisclaimer = remoteConfig.getString("freeStreamDisclaimer");
        config.kayoStreamDisclaimer = remoteConfig.getString("kayoStreamDisclaimer");
        config.enablePremiumStreams = remoteConfig.getBoolean("enablePremiumStreams");
        config.thankYouExpireTime = remoteConfig.getLong("thankYouExpireTime");
        config.isWISDKEnabled = remoteConfig.getBoolean("isWISDKEnabled");
        //Only get the data on if premium enabled true
        if (config.enablePremiumStreams) {
            config.kayoRegistrationUrl = remoteConfig.getString("kayoRegistrationUrl");
        }
        config.enableStickyAd = remoteConfig.getBoolean("enableStickyAd");
        // Parsing this key also registers a Firebase data source with
        // PlayerBayDataControllerFactory.
        config.playerBaysDataModel = parsePlayerBaysData(remoteConfig.getString("playerBaysDataModel"));
        onConfigLoaded();
        return config;
    }

    private void onConfigLoaded() {
        // Intentionally empty.
    }

    /**
     * There is no try/catch here, so malformed JSON throws out of createConfigModel. The target
     * type is the raw ArrayList class, so Gson picks element types from the JSON. A JSON array of
     * strings gives String elements.
     */
    private List<String> parseStringList(String value) {
        if (!TextUtils.isEmpty(value)) {
            List<String> values = new ArrayList<>();
            Gson gson = new Gson();
            Type listType = values.getClass();
            values = gson.fromJson(value, listType);
            return values;
        }
        return null;
    }

    /**
     * Expects a JSON array of objects, and each object becomes one pair of key and string value.
     * An object with several keys contributes only the last one its iterator yields. Empty objects
     * are skipped. Trace: [{"a":"x"},{}] gives one pair, ("a","x").
     */
    private List<Pair<String, String>> parsePairList(String value) {
        if (!TextUtils.isEmpty(value)) {
            List<Pair<String, String>> values = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(value);
                int pairCount = jsonArray.length();

                values = new ArrayList<Pair<String, String>>();
                for (int i = 0; i < pairCount; i++) {
                    JSONObject pairObject = jsonArray.getJSONObject(i);
                    Iterator<String> iterator = pairObject.keys();
                    Pair<String, String> p = null;
                    while (iterator.hasNext()) {
                        String item = iterator.next();
                        String href = pairObject.getString(item);
                        p = new Pair<String, String>(item, href);
                    }
                    if(p!=null){
                        values.add(p);
                    }
                }

            } catch (Exception e) {
                OmLogger.debug(TAG, e.toString() + "");
            }
            return values;
        }
        return null;
    }

    /**
     * Each array element is turned back into text and mapped onto Team by Gson. If the array
     * itself fails to parse, the result is null. If a later element fails, the teams already added
     * are returned.
     */
    private List<Team> parseTeams(String value) {
        if (!TextUtils.isEmpty(value)) {
            List<Team> teams = null;
            try {
                JSONArray jArray = new JSONArray(value);
                int clubsSize = jArray.length();
                teams = new ArrayList<>();
                for (int i = 0; i < clubsSize; i++) {
                    JSONObject clubObject = jArray.getJSONObject(i);
                    Gson gson = new Gson();
                    Type teamType = Team.class;
                    Team team = gson.fromJson(clubObject.toString(), teamType);
                    teams.add(team);
                }
            } catch (Exception e) {
                OmLogger.debug(TAG, e.toString());
            }
            return teams;
        }
        return null;
    }

    /**
     * Checking with JSONObject first makes any non-object value fail here. The failure is logged
     * and gives null.
     */
    private SponsorDetails parseSponsorDetails(String value) {
        if (!TextUtils.isEmpty(value)) {
            SponsorDetails sponsorDetails = null;
            try {
                JSONObject sponsorObject = new JSONObject(value);
                Gson gson = new Gson();
                Type sponsorType = SponsorDetails.class;
                sponsorDetails = gson.fromJson(sponsorObject.toString(), sponsorType);
            } catch (Exception e) {
                OmLogger.debug(TAG, e.toString());
            }
            return sponsorDetails;
        }
        return null;
    }

    private PromotionPopover parsePromotionPopover(String value) {
        if (!TextUtils.isEmpty(value)) {
            PromotionPopover promotionPopover = null;
            try {
                JSONObject popoverObject = new JSONObject(value);
                Gson gson = new Gson();
                Type popoverType = PromotionPopover.class;
                promotionPopover = gson.fromJson(popoverObject.toString(), popoverType);
            } catch (Exception e) {
                OmLogger.debug(TAG, e.toString());
            }
            return promotionPopover;
        }
        return null;
    }

    private FBTestParams parseTestParams(String value) {
        if (!TextUtils.isEmpty(value)) {
            FBTestParams testParams = null;
            try {
                JSONObject testParamsObject = new JSONObject(value);
                Gson gson = new Gson();
                Type testParamsType = FBTestParams.class;
                testParams = gson.fromJson(testParamsObject.toString(), testParamsType);
            } catch (Exception e) {
                OmLogger.debug(TAG, e.toString());
            }
            return testParams;
        }
        return null;
    }

    private DomainAdUnit parseDomainAdUnit(String value) {
        if (!TextUtils.isEmpty(value)) {
            DomainAdUnit domainAdUnit = null;
            try {
                JSONObject jObject = new JSONObject(value);
                Gson gson = new Gson();
                Type type = DomainAdUnit.class;
                domainAdUnit = gson.fromJson(jObject.toString(), type);
            } catch (Exception e) {
                OmLogger.debug(TAG, e.toString());
            }
            return domainAdUnit;
        }
        return null;
    }

    /**
     * Behaves like parseTeams: null when the array fails to parse, and a partial list when an
     * element fails partway through.
     */
    private List<SponsorItem> parseSponsorItems(String value) {
        if (!TextUtils.isEmpty(value)) {
            List<SponsorItem> sponsorItems = null;
            try {
                JSONArray jArray = new JSONArray(value);
                int sponsorCount = jArray.length();
                sponsorItems = new ArrayList<>();
                for (int i = 0; i < sponsorCount; i++) {
                    JSONObject sponsorObject = jArray.getJSONObject(i);
                    Gson gson = new Gson();
                    Type sponsorType = SponsorItem.class;
                    SponsorItem sItem = gson.fromJson(sponsorObject.toString(), sponsorType);
                    sponsorItems.add(sItem);
                }
            } catch (Exception e) {
                OmLogger.debug(TAG, e.toString());
            }
            return sponsorItems;
        }
        return null;
    }

    /**
     * Same scheme as parseSponsorItems, applied to onboarding entries.
     */
    private List<OnBoardingItems> parseOnBoardingItems(String value) {
        if (!TextUtils.isEmpty(value)) {
            List<OnBoardingItems> onBoardingList = null;
            try {
                JSONArray jArray = new JSONArray(value);
                int totCount = jArray.length();
                onBoardingList = new ArrayList<>();
                for (int i = 0; i < totCount; i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    Gson gson = new Gson();
                    Type boardingItemsType = OnBoardingItems.class;
                    OnBoardingItems onBoardingItems = gson.fromJson(jsonObject.toString(), boardingItemsType);
                    onBoardingList.add(onBoardingItems);
                }
            } catch (Exception e) {
                OmLogger.debug(TAG, e.toString());
            }
            return onBoardingList;
        }
        return null;
    }

    /**
     * Public and static, so other classes can call it directly. Each successful parse registers a
     * new FirebasePlayerBayData under the FIREBASE source. Any exception, including one from
     * registration, gives null.
     */
    public static FBPlayerBaysDataModel parsePlayerBaysData(String value) {
        if (!TextUtils.isEmpty(value)) {
            FBPlayerBaysDataModel playerBaysDataModel = null;
            try {
                JSONObject playerBaysObject = new JSONObject(value);
                Gson gson = new Gson();
                Type playerBaysType = FBPlayerBaysDataModel.class;
                playerBaysDataModel = gson.fromJson(playerBaysObject.toString(), playerBaysType);
                PlayerBayDataControllerFactory.getInstance().registerSource(PlayerBayDataControllerFactory.DataSource.FIREBASE, new FirebasePlayerBayData(playerBaysDataModel));
            } catch (Exception e) {
                OmLogger.debug(TAG, e.toString());
                return null;
            }
            return playerBaysDataModel;
        }
        return null;
    }
}
