/*
 * Fetches a live match summary through a Volley request from RequestFactory.summaryDetails for the
 * stored series and match ids, and turns each response into a Match wrapped in a MatchController.
 * onResponseReceived casts the response and passes it to handleResponse. That method first hands
 * it to the base class and then runs buildMatch, which reads it back through getData.
 * getMatchController returns null until a response carrying liveMatch and matchDetail has been
 * built. A later response without them leaves the previous controller in place.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.api.model.Venue;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;

/**
 * The class extends the raw RequestController, so getData returns Object and every read here needs
 * a cast to LiveMatchResponse.
 */
@SuppressWarnings("unchecked")
public class LiveMatchController extends RequestController {

    /**
     * The "" defaults are always replaced by the constructor arguments.
     */
    private String matchId = "";
    private String seriesId = "";
    private MatchController matchController;

    public LiveMatchController(Context ctx, ControllerResultListener listener,
                               ControllerErrorListener errorListener, String seriesId,
                               String matchId) {
        super(ctx, listener, errorListener);
        this.matchId = matchId;
        this.seriesId = seriesId;
    }

    @Override
    protected void onResponseReceived(Object response) {

        handleResponse((LiveMatchResponse) response);
    }

    /**
     * The base class handles the response before buildMatch runs, because buildMatch reads the
     * data back through getData rather than from this parameter.
     */
    protected void handleResponse(LiveMatchResponse response) {
        super.onResponseReceived(response);
        buildMatch();

    }

    @Override
    protected Request<LiveMatchResponse> createRequest() {
        return RequestFactory.summaryDetails(this, this,
                seriesId, matchId);
    }

    /**
     * Returns without touching matchController when the data, liveMatch or matchDetail is null;
     * the meta block is read without a null check, so it must be present whenever matchDetail is.
     */
    private void buildMatch() {

        if (getData() == null || ((LiveMatchResponse) getData()).liveMatch == null) {
            return;
        }
        LiveMatchResponse.LiveMatchScorecard mSummary = ((LiveMatchResponse) getData()).liveMatch.matchDetail;
        if (mSummary != null) {
            LiveMatchResponse.LiveMatchMetaData mMeta = ((LiveMatchResponse) getData()).liveMatch.meta;
            Match m = new Match();
            m.matchWrapArticle = mSummary.matchWrapArticle;
            // Uses the summary's name and falls back to meta.matchName only when that name is null
            // or empty.
            if (TextUtils.isEmpty(mSummary.name
                    )) {
                m.name = mMeta.matchName;
            } else {
                m.name = mSummary.name;
            }
            m.series = mSummary.series;
            m.startDateTime = mSummary.startDateTime;
            m.endDateTime = mSummary.endDateTime;
            m.currentMatchState = mSummary.currentMatchState;
            // When both home and away teams are present they are used as they are. Otherwise both
            // start as empty Team objects and are filled from the batting and bowling teams when
            // both of those exist. A teamType of "away", ignoring case, makes the batting team the
            // away team. Any other or empty type makes it the home team; for example, "Home" sets
            // homeTeam to teamBatting.
            if (mSummary.awayTeam != null && mSummary.homeTeam != null) {
                m.awayTeam = mSummary.awayTeam;
                m.homeTeam = mSummary.homeTeam;
            } else {

                m.awayTeam = new Team();
                m.homeTeam = new Team();
                if (mSummary.teamBatting != null && mSummary.teamBowling != null) {

                    if (!TextUtils.isEmpty(mSummary.teamBatting.teamType) && mSummary
                            .teamBatting.teamType.equalsIgnoreCase("away")) {
                        m.awayTeam = mSummary.teamBatting;
                        m.homeTeam = mSummary.teamBowling;
                    } else {
                        m.awayTeam = mSummary.teamBowling;
                        m.homeTeam = mSummary.teamBatting;
                    }
                }

            }

            m.cmsMatchAssociatedType = mSummary.cmsMatchAssociatedType;
            m.cmsMatchType = mSummary.cmsMatchType;
            m.fixturePriority = mSummary.fixturePriority;
            m.id = mSummary.id;
            m.isFeatured = mSummary.isFeatured;
            m.isMatchDrawn = mSummary.isMatchDrawn;
            m.isRadioStreamActive = mSummary.isRadioStreamActive;
            m.isTvStreamActive = mSummary.isTvStreamActive;
            m.isVideoReplaysAvailable = mSummary.isVideoReplaysAvailable;
            m.isWomensMatch = mSummary.isWomensMatch;
            m.radioStreams = mSummary.radioStreams;
            m.televisionStreams = mSummary.televisionStreams;
            m.liveStreams = mSummary.liveStreams;
            m.liveStream = mSummary.liveStream;

            // Fall back to the current status when the summary text is missing or too short
            if (("" + mSummary.matchSummaryText).length() < 12) {
                m.matchSummaryText = mSummary.currentStatus;
            } else {
                m.matchSummaryText = mSummary.matchSummaryText;
            }

            m.scores = mSummary.scores;
            m.ticketUrl = mSummary.ticketUrl;
            m.winningTeamId = mSummary.winningTeamId;
            m.status = mSummary.status;
            // Without a venue object, a new Venue is built with both name and shortName set to
            // meta.venueName.
            if (mMeta.venue != null) {
                m.venue = mMeta.venue;
            } else {
                m.venue = new Venue();
                m.venue.name = mMeta.venueName;
                m.venue.shortName = mMeta.venueName;
            }

            m.viewerVerdict = mSummary.viewerVerdict;
            m.scores = mSummary.scores;
            m.viewerVerdict = mSummary.viewerVerdict;
            m.isMultiDay = mSummary.isMultiDay;
            m.currentInningId = mSummary.currentInningId;
            m.highlightVideo = mSummary.highlightVideo;
            // Play of the day is copied only when it has a videoId, so m.playOftheDay stays unset
            // otherwise.
            if (hasVideoId(((LiveMatchResponse) getData()).liveMatch.playOftheDay)) {
                m.playOftheDay = ((LiveMatchResponse) getData()).liveMatch.playOftheDay;
            }
            m.cmsMatchVenueStartDateTime = mSummary.cmsMatchVenueStartDateTime;
            m.cmsMatchVenueEndDateTime = mSummary.cmsMatchVenueEndDateTime;
            m.schedule = ((LiveMatchResponse) getData()).liveMatch.schedule;
            m.isGamedayEnabled = mSummary.isGamedayEnabled;
            m.fanHashTag = mSummary.fanHashTag;
            m.twitterHandle = mSummary.twitterHandle;
            m.fanSocialEventId = mSummary.fanSocialEventId;
            m.gamedayStatus = mMeta.gamedayStatus;
            m.whatToKnow = mMeta.whatToKnow;
            // m.playOftheDay is the same object as in the response, so filling a null id from
            // videoId and clearing summary also changes the Video held in getData().
            if (m.playOftheDay != null) {
                if (m.playOftheDay.id == null) {
                    m.playOftheDay.id = m.playOftheDay.videoId;
                }

                m.playOftheDay.summary = null;
            }

            // Promo cards and list items are copied only when non-null, leaving the Match's own
            // values otherwise.
            if (((LiveMatchResponse) getData()).liveMatch.matchDayPromoCards != null) {
                m.matchDayPromoCards = ((LiveMatchResponse) getData()).liveMatch.matchDayPromoCards;
            }

            if (((LiveMatchResponse) getData()).liveMatch.matchDayListItems != null) {
                m.matchDayListItems = ((LiveMatchResponse) getData()).liveMatch.matchDayListItems;
            }

            if (((LiveMatchResponse) getData()).liveMatch.matchDayListItems != null) {
                m.matchDayListItems = ((LiveMatchResponse) getData()).liveMatch.matchDayListItems;
            }

            // The home image URL is copied only when it is non-empty.
            if (((LiveMatchResponse) getData()).liveMatch.matchDetail != null && !TextUtils
                    .isEmpty(((LiveMatchResponse) getData()).liveMatch.matchDetail.matchDayHomeImageUrl)) {
                m.matchDayHomeImageUrl = ((LiveMatchResponse) getData()).liveMatch.matchDetail.matchDayHomeImageUrl;
            }

            // Each successful build replaces the previous controller with a new one.
            matchController = new MatchController(m);

        }
    }

    /**
     * True only for a non-null video with a non-null videoId.
     */
    private boolean hasVideoId(Video video) {
        return video != null && video.videoId != null;
    }

    public MatchController getMatchController() {
        return matchController;
    }

}
