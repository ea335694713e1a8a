/*
 * Wraps one Match model and turns its raw fields into what a match card needs: status, titles,
 * team and venue names, local dates, cleaned scores and overs, stream and video lookups, and
 * yes/no answers about which buttons or bottom panel to show. Many getters first pass a has...
 * guard, which logs an error and lets the getter return null, "", 0 or false when the match or a
 * nested object is missing. Layout answers depend on state the caller sets: the tile grid through
 * setTileGrid, plus bottomHidden, suppressed and scoreboardHidden, so set these before asking
 * isVideoBottom or the should... methods. Live and radio stream lists are cached on first use, and
 * the constructor first turns a lone liveStream into the match's stream list.
 */
package au.com.belnebex.api.controller.match;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.PushTagManager;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.model.MatchBroadcastStream;
import au.com.belnebex.api.model.RadioStream;
import au.com.belnebex.api.model.RelatedVideo;
import au.com.belnebex.api.model.TelevisionStream;
import au.com.belnebex.api.model.Venue;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.tiles.TileView;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.DateFormatter;
import com.bralevik.common.util.OmLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatchController {

    /**
     * Display settings per status: a string resource, a header background colour, a status badge
     * drawable and a text colour. UNKNOWN has no badge drawable (0); LIVE alone uses the
     * four-argument constructor and gets black text, and every other status gets white.
     */
    public enum MatchStatus {
        UNKNOWN(R.string.matchstatus_unknown, R.color.fixture_header_match_unknown, 0),
        UPCOMING(R.string.matchstatus_upcoming, R.color.fixture_header_match_upcoming, R.drawable.bg_matchstatus_upcoming),
        INPROGRESS(R.string.matchstatus_inprogress, R.color.fixture_header_match_inprogress, R.drawable.bg_matchstatus_inprogress),
        COMPLETED(R.string.matchstatus_completed, R.color.fixture_header_match_completed, R.drawable.bg_matchstatus_completed),
        LIVE(R.string.matchstatus_live, R.color.fixture_header_match_live, R.drawable.bg_matchstatus_live, Color.BLACK);

        private int mStringId;
        private int mHeadBgId;
        private int mStatusBgId;
        /**
         * A colour int, not a resource id like the other three fields.
         */
        private int mTextColor;

        // initializer for all but live matches (default white text)
        MatchStatus(int stringId, int headerBgId, int statusBgId) {
            mStringId = stringId;
            mHeadBgId = headerBgId;
            mStatusBgId = statusBgId;
            mTextColor = Color.WHITE;
        }

        // initializer with custom text color for live matches
        MatchStatus(int stringId, int headerBgId, int statusBgId, int textColor) {
            mStringId = stringId;
            mHeadBgId = headerBgId;
            mStatusBgId = statusBgId;
            mTextColor = textColor;
        }

        public int getStringId() { return mStringId; }
        public int getHeaderBgId() { return mHeadBgId; }
        public int getStatusBgId() { return  mStatusBgId; }
        public int getTextColor(){return mTextColor;}
    }

    public enum ShowBottomType {
        VIDEO,
        BUTTON,
        NONE
    }

    public enum TileType {
        NONE,
        ONE_BY_ONE,
        TWO_BY_ONE,
        TWO_BY_TWO
    }

    private boolean showLabels = true;

    private MatchCardClickListener listener;
    private static final String logTag = "MatchController";
    private Match match;
    /**
     * When true, getShowBottomType returns NONE before any other rule is checked.
     */
    private boolean bottomHidden;

    private boolean showHeader;
    private boolean showFooter;
    /**
     * Filled once by getRadioStreamList and never rebuilt afterwards.
     */
    private List<RadioStream> radioStreamCache;
    /**
     * Makes isVideoBottom false and is inverted by both isUnsuppressed and isUnlocked.
     */
    private boolean suppressed;
    /**
     * Its column and row counts choose the tile type; null means no tiles.
     */
    private TileView tileGrid;

    /**
     * Blocks the watch and radio buttons, except for the early in-progress return in
     * shouldShowWatchButton.
     */
    private boolean scoreboardHidden;
    /**
     * Filled once by getLiveStreams; the live-stream getters read index 0 of this list.
     */
    private List<MatchBroadcastStream> cachedLiveStreams;

    /**
     * No listener; one can be set later with setListener.
     */
    public MatchController(Match match) {
        this(match, null);
    }

    /**
     * ensureLiveStreams runs at once, so every stream check made afterwards sees a single
     * liveStream as a one-item list.
     */
    public MatchController(Match match, MatchCardClickListener listener) {
        this.match = match;
        this.listener = listener;
        ensureLiveStreams();
    }

    /**
     * When the match has a single liveStream but its liveStreams list is null or empty, that
     * stream is wrapped in a new one-item list; a non-empty list is left alone. The list is
     * written into the Match object that was passed in.
     */
    private void ensureLiveStreams() {
        if (match != null && match.liveStream != null &&
                (match.liveStreams == null || match.liveStreams.size() == 0)) {
            match.liveStreams = new ArrayList<MatchBroadcastStream>();
            match.liveStreams.add(match.liveStream);
        }
    }

    /**
     * Maps the text status to MatchStatus ignoring case, so "live" and "LIVE" both give LIVE. A
     * null match or an empty status logs an error and gives UNKNOWN; any other unmatched text
     * gives UNKNOWN without a log. Every is... and should... check calls this again instead of
     * storing the result.
     */
    public MatchStatus getMatchStatus() {
        if (match == null) {
            OmLogger.error(logTag, "no match associated");
            return MatchStatus.UNKNOWN;
        }
        String status = match.status;
        if (TextUtils.isEmpty(status)) {
            OmLogger.error(logTag, "match status not set");
            return MatchStatus.UNKNOWN;
        }

        if (status.equalsIgnoreCase("UPCOMING")) {
            return MatchStatus.UPCOMING;
        } else if (status.equalsIgnoreCase("INPROGRESS")) {
            return MatchStatus.INPROGRESS;
        } else if (status.equalsIgnoreCase("COMPLETED")) {
            return MatchStatus.COMPLETED;
        } else if (status.equalsIgnoreCase("LIVE")) {
            return MatchStatus.LIVE;
        } else {
            return MatchStatus.UNKNOWN;
        }
    }

    // doesn't need to be an accurate determination of the tile type - just enough
    // to determine whether it's a 1x1, 2x1, or 2x2
    private TileType getTileType() {
        // No grid set gives NONE.
        if (tileGrid == null)
            return TileType.NONE;

        // Only 1x1, 2x1 and 2x2 are recognised; any other shape, such as 3 columns by 1 row, also
        // gives NONE and is handled by isNoTiles exactly as if no grid were set.
        if (tileGrid.getColumns() == 1 && tileGrid.getRows() == 1) {
            return TileType.ONE_BY_ONE;
        } else if (tileGrid.getColumns() == 2 && tileGrid.getRows() == 1) {
            return TileType.TWO_BY_ONE;
        } else if (tileGrid.getColumns() == 2 && tileGrid.getRows() == 2) {
            return TileType.TWO_BY_TWO;
        } else {
            return TileType.NONE;
        }
    }

    private boolean isNoTiles() { return getTileType() == MatchController.TileType.NONE;}

    private boolean isOneByOne() {
        return getTileType() == TileType.ONE_BY_ONE;
    }

    private boolean isTwoByOne() {
        return getTileType() == TileType.TWO_BY_ONE;
    }

    private boolean isTwoByTwo() {
        return getTileType() == TileType.TWO_BY_TWO;
    }




    public Match getMatch() {
        return match;
    }

    public MatchCardClickListener getListener() {
        return listener;
    }

    public void setListener(MatchCardClickListener listener) {
        this.listener = listener;
    }

    /**
     * The series getters go through hasSeries, which logs an error on each null result.
     */
    public String getSeriesName() {
        return hasSeries() ? (match.series.name) : null;
    }

    public String getSeriesShortName() {
        return hasSeries() ? (match.series.shortName) : null;
    }

    public String getSeriesShieldUrl() {
        return hasSeries() ? (match.series.shieldImageUrl) : null;
    }

    public String getMatchTitle() {

        String matchTitle;
        // The teams are read without a null check, so both must be present whenever the match is.
        if (hasMatch()) {
            StringBuilder result = new StringBuilder();
            result.append(match.name == null ? "" : match.name);
            // The separator follows only a non-empty name: name "Final" with teams "AAA" and "BBB"
            // gives "Final, AAA v BBB", and no name gives "AAA v BBB".
            if (!TextUtils.isEmpty(result))
                result.append(", ");
            result.append(match.homeTeam.shortName);
            result.append(" v ");
            result.append(match.awayTeam.shortName);
            matchTitle = result.toString();
        } else {
            matchTitle = null;
        }
        return matchTitle;
    }

    public String getVenueName() {
        return hasMatch() ? (match.venue == null ? null : match.venue.name) : null;
    }

    /**
     * Falls back to the full venue name when there is no short name.
     */
    public String getVenueShortName() {
        return hasMatch() ? (match.venue == null ? null : (match.venue.shortName == null ? match.venue.name : match.venue.shortName)) : null;
    }

    /**
     * The opposite order: full name first, short name only when the name is null.
     */
    public String getVenueDisplayName() {
        return hasMatch() ? (match.venue == null ? null : (match.venue.name != null ? match.venue.name : match.venue.shortName)) : null;
    }

    /**
     * Prefers the match name, then cmsMatchType; unlike most getters here it returns "" rather
     * than null when there is no match.
     */
    public String getMatchTypeOrName() {
        StringBuilder result = new StringBuilder();
        if (hasMatch()) {
            if (!TextUtils.isEmpty(match.name)) {
                result.append(match.name);
            } else if (!TextUtils.isEmpty(match.cmsMatchType)) {
                result.append(match.cmsMatchType);
            }
        }
        return result.toString();
    }

    public String getStatusSummary() {
        // Completed matches show the current match state, all others the match summary text.
        return hasMatch() ? (getMatchStatus() == MatchStatus.COMPLETED ? match.currentMatchState : match.matchSummaryText) : null;
    }

    /**
     * Goes through formatStartDate, so the result is upper-cased and "am"/"pm" become "AM"/"PM".
     */
    public String getFormattedStartDate() {
        return formatStartDate("dd MMM yy | h.mm a");
    }

    /**
     * Same UTC-to-local conversion but without upper-casing, so month names keep their case.
     */
    public String getFormattedDate() {
        return formatStartWith("dd MMMM yyyy");
    }

    public String formatStartDate(String dateFormat) {
        // CommonUtils turns the UTC start string into local time before formatting; the
        // upper-casing follows Locale.US rules whatever the device locale.
        return CommonUtils.getUtcToLocalFormatted(getStartDateTime(), dateFormat).toUpperCase(Locale.US);
    }

    public String getStartTime() {
        return CommonUtils.getUtcToLocalFormatted(getStartDateTime(), "h:mm a").toUpperCase(Locale.US);
    }

    public String formatStartWith(String dateFormat) {
        return CommonUtils.getUtcToLocalFormatted(getStartDateTime(), dateFormat);
    }

    public String getShortDateRange() {
        Date startDate = CommonUtils.utcToLocalDate(getStartDateTime());
        Date endDate = CommonUtils.utcToLocalDate(getEndDateTime());

        StringBuilder dt = new StringBuilder("");
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        dt.append(DateFormatter.format(startDate, "EEE dd MMM h:mma"));
        // Only the day of month is compared: when the two local days differ, " - " and the end are
        // appended; equal days give the start alone.
        if (endCal.get(Calendar.DAY_OF_MONTH) != startCal.get(Calendar.DAY_OF_MONTH)) {
            dt.append(" - ");
            dt.append(DateFormatter.format(endDate, "EEE dd MMM h:mma"));
        }
        return dt.toString();
    }

    public String getLongDateRange() {
        Date startDate = CommonUtils.utcToLocalDate(getStartDateTime());
        Date endDate = CommonUtils.utcToLocalDate(getEndDateTime());

        StringBuilder dt = new StringBuilder();
        SimpleDateFormat startFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.getDefault());
        SimpleDateFormat endFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.getDefault());
        dt.append(startFormat.format(startDate));
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        // Calendar.DATE is the same field as DAY_OF_MONTH, so this matches getShortDateRange:
        // equal days return the start date alone through the early return, otherwise " - " and the
        // end date follow in the same pattern.
        if (startCal.get(Calendar.DATE) != endCal.get(Calendar.DATE)) {
            dt.append(" - ");
        } else {
            return dt.toString();
        }
        dt.append(endFormat.format(endDate));
        return dt.toString();
    }

    /**
     * "hh" pads the hour to two digits, unlike the "h" in getStartTime, and the result is not
     * upper-cased.
     */
    public String getStartTime12h() {
        Date startDate = CommonUtils.utcToLocalDate(getStartDateTime());
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        return timeFormat.format(startDate);
    }

    public String getHomeShortName() {
        return hasHomeTeam() ? (match.homeTeam.shortName) : null;
    }

    /**
     * With no home team this falls to getHomeShortName, which then returns null too, so the result
     * is null either way.
     */
    public String getHomeDisplayName() {
        return hasHomeTeam() ? match.homeTeam.name : getHomeShortName();
    }

    public String getAwayDisplayName() {
        return hasAwayTeam() ? match.awayTeam.name : getAwayShortName();
    }

    public String getAwayShortName() {
        return hasAwayTeam() ? (match.awayTeam.shortName) : null;
    }

    public String getHomeName() {
        return hasHomeTeam() ? (match.homeTeam.name) : null;
    }

    public String getAwayName() {
        return hasAwayTeam() ? (match.awayTeam.name) : null;
    }

    /**
     * 0 stands for a missing team.
     */
    public int getHomeTeamId() {
        return hasHomeTeam() ? (match.homeTeam.id) : 0;
    }

    public int getAwayTeamId() {
        return hasAwayTeam() ? (match.awayTeam.id) : 0;
    }

    public String getHomeLogoUrl() {
        return hasHomeTeam() ? (match.homeTeam.logoUrl) : null;
    }

    public String getAwayLogoUrl() {
        return hasAwayTeam() ? (match.awayTeam.logoUrl) : null;
    }


    /**
     * cleanScore gives "" for a score that has no non-zero digit.
     */
    public String getHomeScore() {
        return hasScores() ? cleanScore(match.scores.homeScore) : null;
    }

    public String getAwayScore() {
        return hasScores() ? cleanScore(match.scores.awayScore) : null;
    }

    /**
     * The score with its overs in brackets, as the widgets split it: "4/168 (18.4)", or the score
     * alone when there are no overs. Null when there are no scores.
     */
    public String getHomeScoreText() {
        return hasScores() ? scoreText(match.scores.homeScore, getHomeOvers()) : null;
    }

    public String getAwayScoreText() {
        return hasScores() ? scoreText(match.scores.awayScore, getAwayOvers()) : null;
    }

    // Both sides take the "runs (overs)" form once either side has overs: the widgets split the
    // away text the same way whenever the home text has brackets.
    private String scoreText(String score, String overs) {
        // Each call reads both sides' overs: home overs "18.4" and away overs "20" give "4/168
        // (18.4)" and "3/120 (20)", while two empty overs leave both scores bare.
        return TextUtils.isEmpty(getHomeOvers()) && TextUtils.isEmpty(getAwayOvers()) ? score : score + " (" + overs + ")";
    }

    /**
     * Spoken before the home team's name in the widgets: the match name (or type) and ", ", or ""
     * when there is neither.
     */
    public String getMatchDescription() {
        String name = getMatchTypeOrName();
        return TextUtils.isEmpty(name) ? "" : name + ", ";
    }

    // Moves the first whitespace to a line break and drops anything from "(" onwards.
    private String cleanScore(String score) {
        // hasDigits needs a digit from 1 to 9, so null, "" and a score such as "0/0" all come back
        // as "".
        if (!hasDigits(score))
            return "";

        // Replacing one whitespace character with one "\n" keeps the length, so the "(" index
        // taken from the original string still fits: "4/168 (18.4)" becomes "4/168\n(18.4)" and is
        // cut at index 6 to "4/168\n".
        return score == null ? score : (score
                .replaceFirst("\\s", "\n"))
                .substring(0, score.indexOf("(") == -1 ? score.length() : score.indexOf("("));
    }

    public String getStartDateTime() {
        // A missing start time becomes "" so the date formatters get a string; no match gives
        // null.
        return hasMatch() ? match.startDateTime == null ? "" : match.startDateTime : null;
    }

    public String getEndDateTime() {
        return hasMatch() ? (match.endDateTime) : null;
    }

    public String getTicketUrl() {
        return match.ticketUrl;
    }

    public String getLiveStreamId() {
        // hasLiveStreams runs getLiveStreams first, so the cache is filled and non-empty before
        // get(0).
        return hasLiveStreams() ? cachedLiveStreams.get(0).id : null;

    }

    public String getLiveThumbnailUrl() {
        return hasLiveStreams() ? cachedLiveStreams.get(0).thumbnailUrl : null;
    }

    public RelatedVideo getFirstRelatedVideo() {
        return hasRelatedVideos() ? (match.relatedVideos.get(0)) : null;
    }

    public RelatedVideo getSecondRelatedVideo() {
        if (hasRelatedVideos()) {
            // Null when there are fewer than two videos.
            return match.relatedVideos.size() >= 2 ? (match.relatedVideos.get(1)) : null;
        } else {
            return null;
        }
    }

    /**
     * Only the first category is used: names containing "Highlights" or "Interview" are replaced
     * by localized strings from the app resources, any other name is returned as is, and no video
     * or no categories gives "".
     */
    public String getVideoCategoryLabel(RelatedVideo video) {
        String category = "";
        if (video != null) {
            if (video.categories == null || video.categories.size() == 0) {
                category = "";
            } else {
                category = video.categories.get(0).name;
                if (TextUtils.isEmpty(category)) {
                    category = "";
                } else if (category.contains("Highlights")) {
                    category = CricketApp.getInstance().getResources().getString(R.string.fixtures_match_video_highlights);
                } else if (category.contains("Interview")) {
                    category = CricketApp.getInstance().getResources().getString(R.string.fixtures_match_video_interview);
                }
            }
        }
        return category;
    }

    public List<RadioStream> getRadioStreamList() {
        // Built once: an empty list when the match has no radio streams, otherwise the match's own
        // list; later calls return that same object without checking the match again.
        if (radioStreamCache == null) {
            radioStreamCache = new ArrayList<RadioStream>();
            if (hasRadioStreams()) {
                radioStreamCache = getRadioStreams();
            }
        }
        return radioStreamCache;
    }

    public String getVideoThumbnailUrl(RelatedVideo video) {
        return video == null ? null : video.thumbnailUrl;
    }

    public List<TelevisionStream> getTelevisionStreams() {
        return hasMatch() ? match.televisionStreams : null;
    }

    private List<RadioStream> getRadioStreams() {
        return match.radioStreams;
    }

    /**
     * Both this and isUnlocked return the inverse of the flag set by setSuppressed.
     */
    public boolean isUnsuppressed() {
        return !suppressed;
    }

    public boolean isUnlocked() {
        return !suppressed;
    }

    public boolean hasExtraVideos() {
        // With live streams present, one related video is enough to count as extra; without them
        // at least two are needed.
        return hasLiveStreams() ? (hasRelatedVideos()) : (hasRelatedVideos() && match.relatedVideos.size() > 1);
    }

    public boolean hasTelevisionStreams() {

        // Reads match directly, so a match must be set.
        return (match.televisionStreams != null && match.televisionStreams.size() > 0);
    }

    /**
     * Returns the first non-empty broadcaster logo in list order, or null if there is none; the
     * list is read without a null check, so call this only after hasTelevisionStreams returns
     * true.
     */
    public String getBroadcasterLogo() {
        String broadcasterLogo = null;

        for (int i = 0; i < match.televisionStreams.size(); i++) {
            if (!TextUtils.isEmpty(match.televisionStreams.get(i).broadcasterLogo)) {
                broadcasterLogo = match.televisionStreams.get(i).broadcasterLogo;
                break;
            }
        }
        return broadcasterLogo;
    }

    public boolean shouldShowWatchButton() {

        // an in-progress match with live streams always shows the watch live button
        if (isInProgress() && hasLiveStreamsForUser())
            return true;

        // The single & evaluates all three operands each time. This value only matters once
        // streams exist and streaming is enabled: a LIVE match with streams, no video bottom and a
        // visible scoreboard gets true, while a completed match gets false.
        boolean shouldShow = !isCompleted() & !isVideoBottom() & !scoreboardHidden;

        if (!hasLiveStreamsForUser())
            return false;

        // suppressed when streaming is disabled for the user session
        if (CricketApp.getUserSession().isStreamingDisabled()) {
            return false;
        }

        return shouldShow;
    }

    public boolean shouldShowRadioButton() {
        // Shown only with a recognised tile grid, at least one television stream and at least one
        // live stream, and then only for a match that is not completed, has no video bottom and
        // does not have its scoreboard hidden.
        boolean shouldShow = !isCompleted() & !isVideoBottom() & !scoreboardHidden;

        if (isNoTiles())
            return false;

        if (!hasTelevisionStreams())
            return false;

        if (!hasLiveStreams())
            return false;

        return shouldShow;
    }

    public boolean canBuyTickets() {
        // With no match this is false, because hasTicketUrl is false then.
        return !isCompleted() && hasTicketUrl();
    }

    public int getColumnSpan() {
        // Unrecognised grid shapes count as no tiles and span one column; 2x1 and 2x2 span two.
        return isOneByOne() || isNoTiles() ? 1 : 2;
    }

    public boolean isVideoBottom() {
        // Suppression comes first and gives false. Otherwise this is true only when the bottom
        // type is VIDEO and a live stream or related video exists to fill it; VIDEO itself arises
        // only when no recognised tile grid is set.
        if (suppressed)
            return false;
        if (getShowBottomType() == MatchController.ShowBottomType.VIDEO) {
            if (hasLiveStreams() || hasRelatedVideos()) {
                return true;
            }
        }
        return false;
    }

    public void setBottomHidden(boolean bottomHidden) {
        this.bottomHidden = bottomHidden;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public void setTileGrid(TileView tile) {
        tileGrid = tile;
    }

    private ShowBottomType getShowBottomType() {

        // bottomHidden gives NONE first. With no tile grid, live or in-progress matches get VIDEO,
        // upcoming ones BUTTON and all others NONE. A 2x2 tile gets NONE. Otherwise upcoming
        // matches get BUTTON in 1x1 and 2x1, and live or in-progress ones get BUTTON only in 2x1,
        // so an in-progress match in a 1x1 tile gets NONE.
        if (bottomHidden == true)
            return ShowBottomType.NONE;

        if (isNoTiles()) {
            if (isLive() || isInProgress()) {
                return MatchController.ShowBottomType.VIDEO;
            } else if (isUpcoming()) {
                return ShowBottomType.BUTTON;
            } else {
                return ShowBottomType.NONE;
            }
        }

        if (isTwoByTwo())
            return ShowBottomType.NONE;

        if (isUpcoming() || (isTwoByOne() && (isLive() || isInProgress()))) {
            return MatchController.ShowBottomType.BUTTON;
        } else {
            return MatchController.ShowBottomType.NONE;
        }
    }

    public boolean isBottomHidden() {
        return bottomHidden;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public boolean isUpcoming() {
        return getMatchStatus() == MatchStatus.UPCOMING;
    }

    public boolean isCompleted() {
        return getMatchStatus() == MatchStatus.COMPLETED;
    }

    public boolean isLive() {
        return getMatchStatus() == MatchStatus.LIVE;
    }

    public boolean isInProgressOrLive() {
        // LIVE and INPROGRESS are separate statuses; this accepts both, while isLive and
        // isInProgress each accept only one.
        return getMatchStatus() == MatchStatus.LIVE || getMatchStatus() == MatchStatus.INPROGRESS;
    }

    public boolean isInProgress() {
        return getMatchStatus() == MatchStatus.INPROGRESS;
    }

    public boolean isHomeBatting() {
        return match.homeTeam.isBatting;
    }

    public boolean isAwayBatting() {
        return match.awayTeam.isBatting;
    }

    public boolean isHomeWinner() {
        // A drawn match never has a winner, even when winningTeamId matches; both teams must be
        // present.
        return match.homeTeam.id == match.winningTeamId && match.isMatchDrawn == false;
    }

    public boolean isAwayWinner() {
        return match.awayTeam.id == match.winningTeamId && match.isMatchDrawn == false;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isRestricted() {
        return false;
    }

    public boolean hasTicketUrl() {
        // A null or empty ticket URL counts as none.
        return hasMatch() ? !TextUtils.isEmpty(match.ticketUrl) : false;
    }

    public String getSeriesIdString() {
        // Turns the int id into a string by concatenation; the series must be present because it
        // is read directly.
        return "" + match.series.id;
    }

    public String getMatchIdString() {
        return "" + match.id;
    }

    public String getTeamVersus() {
        // Both teams are read without null checks.
        return hasMatch() ? match.homeTeam.shortName + " v " + match.awayTeam.shortName : null;
    }

    public boolean isDisabledByDefault() {
        return false;
    }

    private boolean hasMatch() {
        // Each has... guard logs an error on every false result, so checking for data that is
        // often absent writes a log line on each call.
        if (match == null) {
            OmLogger.error(logTag, "match is null");
            return false;
        } else {
            return true;
        }
    }

    private boolean hasSeries() {
        if (!hasMatch() || match.series == null) {
            OmLogger.error(logTag, "series is null");
            return false;
        } else {
            return true;
        }
    }

    public boolean hasHomeTeam() {
        if (!hasMatch() || match.homeTeam == null) {
            OmLogger.error(logTag, "home is null");
            return false;
        } else {
            return true;
        }
    }

    public boolean hasAwayTeam() {
        if (!hasMatch() || match.awayTeam == null) {
            OmLogger.error(logTag, "away is null");
            return false;
        } else {
            return true;
        }
    }

    private boolean hasScores() {
        if (!hasMatch() || match.scores == null) {
            OmLogger.error(logTag, "scores is null");
            return false;
        } else {
            return true;
        }
    }

    private boolean hasRelatedVideos() {
        // An empty list is treated the same as null.
        if (!hasMatch() || match.relatedVideos == null || match.relatedVideos.isEmpty()) {
            OmLogger.error(logTag, "related videos is null");
            return false;
        } else {
            return true;
        }
    }

    public boolean hasLiveChannel() {
        // A channel of 0 means no channel.
        return hasLiveStreams() ? cachedLiveStreams.get(0).channel != 0 : false;
    }

    public int getLiveChannel() {
        return hasLiveChannel() ? cachedLiveStreams.get(0).channel : 0;
    }

    public boolean isNoChannel() {
        // Both this and hasLiveChannel are false when there are no live streams, so neither one
        // alone tells an empty stream list apart.
        return hasLiveStreams() ? cachedLiveStreams.get(0).channel == 0 : false;
    }

    public boolean hasLiveStreams() {
        // Delegates to hasLiveStreamsForUser, so every live-stream check also fills the stream
        // cache.
        return hasLiveStreamsForUser();
    }

    public boolean hasViewerVerdict() {
        // True only when the app-wide verdict feature is on and the match itself flags a viewer
        // verdict.
        return hasMatch() ? (CricketApp.isVerdictsEnabled() ? (match.viewerVerdict) : false) : false;
    }

    public boolean hasSeriesTheme() {
        return hasSeries() ? (TextUtils.isEmpty(match.series.themeUrl) ? false : true) : false;
    }

    public boolean isFollowing() {
        // Follow state is looked up by series and match id strings; getSeriesIdString reads the
        // series directly, so it must be present.
        return PushTagManager.getInstance().isFollowing(getSeriesIdString(), getMatchIdString());
    }

    public void setScoreboardHidden(boolean isHidden) {
        scoreboardHidden = isHidden;
    }

    public boolean hasVideoReplays() {
        return hasMatch() ? match.isVideoReplaysAvailable : false;
    }

    public int getHomeTeamColor() {
        int retVal = 0;
        // Color.parseColor throws IllegalArgumentException on colour text it cannot read; that is
        // logged and 0, a fully transparent colour int, is returned, as it is for an empty colour.
        // The home team must be present.
        if (hasMatch() && !TextUtils.isEmpty(match.homeTeam.teamColour)) {
            try {
                retVal = Color.parseColor(match.homeTeam.teamColour);
            } catch (IllegalArgumentException e) {
                OmLogger.verbose(logTag, e.toString());
            }
        }
        return retVal;
    }

    public String getHomeBackgroundUrl() {
        // "" rather than null when there is no image URL; the home team must be present.
        String homeBackGroundUrl = "";

        if (hasMatch() && !TextUtils.isEmpty(match.homeTeam.backgroundImageUrl)) {
            try {
                homeBackGroundUrl = match.homeTeam.backgroundImageUrl;
            } catch (IllegalArgumentException e) {
                OmLogger.verbose(logTag, e.toString());
            }
        }
        return homeBackGroundUrl;
    }

    public String getAwayBackgroundUrl() {

        String awayBackGroundUrl = "";
        if (hasMatch() && !TextUtils.isEmpty(match.awayTeam.backgroundImageUrl)) {
            try {
                awayBackGroundUrl = match.awayTeam.backgroundImageUrl;
            } catch (IllegalArgumentException e) {
                OmLogger.verbose(logTag, e.toString());
            }
        }
        return awayBackGroundUrl;
    }


    public int getAwayTeamColor() {
        int retVal = 0;
        if (hasMatch() && !TextUtils.isEmpty(match.awayTeam.teamColour)) {
            try {
                retVal = Color.parseColor(match.awayTeam.teamColour);
            } catch (IllegalArgumentException e) {
                OmLogger.verbose(logTag, e.toString());
            }
        }
        return retVal;
    }

    public String getHomeOvers() {
        String overs = "";
        if (hasMatch() && match.scores != null && !TextUtils.isEmpty(match.scores.homeOvers)) {
            overs = match.scores.homeOvers;
            // Overs with no non-zero digit, such as "0.0", become "", the same as missing overs,
            // which also drops the brackets in scoreText when the other side has none either.
            if (!hasDigits(overs))
                overs = "";
        }
        return overs;
    }

    public String getAwayOvers() {
        String overs = "";
        if (hasMatch() && match.scores != null && !TextUtils.isEmpty(match.scores.awayOvers)) {
            overs = match.scores.awayOvers;
            if (!hasDigits(overs))
                overs = "";
        }
        return overs;
    }

    public String buildShareText() {
        // Parts are joined with ", "; the start time is added only for upcoming or in-progress
        // matches, and the venue comes last with no separator after it, so a missing venue leaves
        // a trailing ", ". Series "S", name "N", an upcoming start at 7:30 PM and venue "V" give
        // "S, N, 7:30 PM, V".
        StringBuilder builder = new StringBuilder("");

        if (!TextUtils.isEmpty(getSeriesName())) {
            builder.append(getSeriesName());
            builder.append(", ");
        }

        if (!TextUtils.isEmpty(getMatch().name)) {
            builder.append(getMatch().name);
            builder.append(", ");
        }

        if (isUpcoming() || isInProgress()) {
            if (!TextUtils.isEmpty(getStartTime())) {
                builder.append(getStartTime());
                builder.append(", ");
            }
        }

        if (!TextUtils.isEmpty(getVenueShortName())) {
            builder.append(getVenueShortName());
        }

        return builder.toString();
    }

    public String formatMatchDateHeader(String startTime, String endTime) {
        StringBuilder builder = new StringBuilder("");
        String time = CommonUtils.getUtcToLocalFormatted(startTime, "h:mma").toUpperCase(Locale.US);
        // Starts on today's local date skip the date part and read "Match Starts at " followed by
        // the time and the time zone abbreviation from CommonUtils.
        if (DateUtils.isToday(CommonUtils.utcToLocalDate(startTime).getTime())) {
            builder.append("Match Starts at ");
        } else {
            String startDate = CommonUtils.getUtcToLocalFormatted(startTime, "d MMM").toUpperCase(Locale.US);
            String endDate;
            // Only matches whose associated type plus match type contain "test", in any case, use
            // the end time; all others take the end date to be the start date and so show a single
            // date.
            if (getMatch() != null && (getMatch().cmsMatchAssociatedType + getMatch().cmsMatchType).toLowerCase(Locale.US).contains("test")) {
                endDate = CommonUtils.getUtcToLocalFormatted(endTime, "d MMM").toUpperCase(Locale.US);
            } else {
                endDate = startDate;
            }
            if (!startDate.equalsIgnoreCase(endDate)) {
                // The "d MMM" strings split at the space into day and month. When the months
                // agree, only the start day is kept before "-" and the full end date follows; when
                // they differ, the start month is kept as well.
                String[] splitStartDate = startDate.split(" ");
                String[] splitEndDate = endDate.split(" ");
                if (splitStartDate[1].equalsIgnoreCase(splitEndDate[1])) {
                    builder.append(splitStartDate[0].trim());
                    builder.append("-");
                    builder.append(endDate);
                } else {
                    builder.append(splitStartDate[0].trim());
                    builder.append(" ");
                    builder.append(splitStartDate[1].trim());
                    builder.append("-");
                    builder.append(endDate);
                }
            } else {
                builder.append(startDate);
            }
            // A bullet separates the date part from the time.
            builder.append(" \u2022 ");
        }
        builder.append(time).append(" ").append("(").append(CommonUtils.getTimeZoneAbbreviation()).append(")");
        return builder.toString();
    }

    public String[] getHomeScoreParts() {
        // Splits a cleaned score at its first "&" into trimmed innings: "2/150 & 3/200" gives
        // "2/150" and "3/200", and the trim also removes the line break cleanScore put after
        // "2/150". An "&" at index 0 is not split. With one innings, parts[1] stays null here,
        // while the away and overs versions set it to ""; an empty score leaves both parts null.
        String homeScore = getHomeScore();
        String parts[] = new String[2];
        if (!TextUtils.isEmpty(homeScore)) {
            int lineIndex = homeScore.indexOf("&");
            if (lineIndex > 0) {
                parts[0] = homeScore.substring(0, lineIndex).trim();
                parts[1] = homeScore.substring(lineIndex + 1).trim();
            } else {
                parts[0] = homeScore;
            }
        }
        return parts;
    }

    public String[] getAwayScoreParts() {
        String awayScore = getAwayScore();
        String parts[] = new String[2];
        if (!TextUtils.isEmpty(awayScore)) {
            int lineIndex = awayScore.indexOf("&");
            if (lineIndex > 0) {
                parts[0] = awayScore.substring(0, lineIndex).trim();
                parts[1] = awayScore.substring(lineIndex + 1).trim();
            } else {
                parts[0] = awayScore;
                parts[1] = "";
            }
        }
        return parts;
    }

    public String[] getAwayOversParts() {
        // Overs split the same way: "20 & 18.4" gives "20" and "18.4", and a single innings gives
        // the whole text and "".
        String awayOvers = getAwayOvers();
        String parts[] = new String[2];
        if (!TextUtils.isEmpty(awayOvers)) {
            int lineIndex = awayOvers.indexOf("&");
            if (lineIndex > 0) {
                parts[0] = awayOvers.substring(0, lineIndex).trim();
                parts[1] = awayOvers.substring(lineIndex + 1).trim();
            } else {
                parts[0] = awayOvers;
                parts[1] = "";
            }
        }
        return parts;
    }

    public String[] getHomeOversParts() {
        String homeOvers = getHomeOvers();
        String parts[] = new String[2];
        if (!TextUtils.isEmpty(homeOvers)) {
            int lineIndex = homeOvers.indexOf("&");
            if (lineIndex > 0) {
                parts[0] = homeOvers.substring(0, lineIndex).trim();
                parts[1] = homeOvers.substring(lineIndex + 1).trim();
            } else {
                parts[0] = homeOvers;
                parts[1] = "";
            }
        }
        return parts;
    }

    public String getStatusText() {
        // The raw status text, or "" when it is missing; unlike getMatchStatus it is neither
        // case-normalised nor logged.
        return match != null && match.status != null ? match.status : "";
    }

    public boolean isScoreboardHidden() {
        return scoreboardHidden;
    }

    private boolean hasDigits(String score) {
        // Needs a digit from 1 to 9 anywhere in the text, so "0" and "0/0" fail and an all-zero
        // score counts as no score.
        boolean retVal;
        if (TextUtils.isEmpty(score)) {
            retVal = false;
        } else {
            retVal = score.matches(".*[1-9].*");
        }
        return retVal;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public List<MatchBroadcastStream> getLiveStreams(String clientId) {
        // The first call fixes the cache: the match's own list when it is present, otherwise a new
        // empty list. Later calls return that object without reading the match again.
        if (cachedLiveStreams == null)
            cachedLiveStreams = match.liveStreams != null ? match.liveStreams : new ArrayList<MatchBroadcastStream>();
        return cachedLiveStreams;
    }

    public boolean hasLiveStreamsForUser() {
        // The session country is passed as the lookup key.
        return !getLiveStreams(CricketApp.getUserSession().getCountry()).isEmpty();
    }

    public boolean hasRadioStreams() {
        // Reads match directly, so a match must be set.
        return (getRadioStreams() != null && getRadioStreams().size() > 0);
    }

    public int getCurrentInningId() {
        // 0 when there is no match.
        return match != null ? match.currentInningId : 0;
    }
}
