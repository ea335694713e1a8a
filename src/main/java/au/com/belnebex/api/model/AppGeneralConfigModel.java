/*
 * Holds the app-wide configuration as public fields with no behaviour: club lists for two
 * competitions, onboarding and promotion content, series and team ids, feature switches, stream
 * and pre-roll addresses, sponsorship blocks and player-bay data. Nested objects such as
 * SponsorDetails, DomainAdUnit and FBPlayerBaysDataModel are held by reference, so readers reach
 * sponsor or player details through this one object. Unset booleans read false, numbers zero and
 * references null.
 */
package au.com.belnebex.api.model;

import android.util.Pair;

import java.util.List;

public class AppGeneralConfigModel {

    public List<Team> bblClubs;
    public List<Team> wbblClubs;
    public List<OnBoardingItems> onBoarding;
    public PromotionPopover promotionPopover;
    public long matchdayDistance;
    public String matchDaySeatUpgrade;
    public boolean showPointsTable;
    public int pointsTableTeamId;
    public int featuredSeriesId;
    public boolean showBBL;
    public boolean isAVSDisabled;
    public int bblSeriesId;
    public String orangeListSeriesInfo;
    public int wbblSeriesId;
    public boolean nielsenEnabled;
    public List<String> notificationTypesEnabled;
    public List<String> btCountries;
    public List<SponsorItem> matchDaySponsors;
    public long thankYouExpireTime;

    public boolean isEligibileChannelTwoSecondDelay;

    //BT config
    public String btURL;
    public String btFullURL;

    // AppColour Config
    public String appColour;

    // Caching Config
    public boolean cachingEnabled;

    //PreRolls config
    public boolean preRollsEnabled;

    public String preRollsURL;

    public String preRollsVodURL;

    public String preRollsLiveURL;

    //sponsorship details
    public SponsorDetails sponsorDetails;

    //PlayerBays and 3D Player Model data
    public FBPlayerBaysDataModel playerBaysDataModel;

    //Match Centre Sponsorship Item
    public DomainAdUnit matchCentreSponsor;

    public String freeStreamDisclaimer;

    public String kayoRegistrationUrl;
    public boolean viewersVerdictEnabled;
    public String viewersVerdictURL;
    public String kayoStreamDisclaimer;

    public boolean kfcTriviaEnabled;
    public String kfcTriviaURL;
    public boolean matchDayListOptionReversed;
    public boolean matchDayPlayerBays;
    public boolean enableStickyAd;
    public boolean enablePremiumStreams;

    public boolean androidVideoPopOutEnabled;

    public boolean isWISDKEnabled;

    /**
     * Each entry is an android.util.Pair, whose first and second values cannot be changed once the
     * pair is built.
     */
    public List<Pair<String, String>> staticMaps;

    public FBTestParams atMatchTestParams;

    public List<SponsorItem> sponsorItems;
    public boolean showAtMatch;


}
