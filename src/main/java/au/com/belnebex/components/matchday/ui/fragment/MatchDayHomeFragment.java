/*
 * Drives the match day home screen: a score summary as the action bar title, a status
 * announcement, and actions for schedule, venue info, directions, anti-social reporting and listed
 * items. The first match arrives as JSON in the arguments; after that a LiveMatchController built
 * around MatchDayController's gameday match reports to MatchUpdateListener. The listener stores
 * the updated match back into MatchDayController, redraws title and announcement, and schedules
 * the next poll on the shared Handler. The isVisible flag, cleared in onPause, gates the listener
 * and title updates, so results arriving while paused are dropped.
 */
package au.com.belnebex.components.matchday.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.LiveMatchController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.components.matchday.ui.MatchDayPromoActivity;
import au.com.belnebex.components.matchday.ui.MatchDayScheduleActivity;
import au.com.belnebex.components.matchday.ui.MatchDayVenueInfoActivity;
import au.com.belnebex.components.matchday.ui.PlayerBaysActivity;
import au.com.belnebex.components.matchday.ui.SeatUpgradeActivity;
import au.com.belnebex.components.matchday.ui.listener.ItemClickListener;
import au.com.belnebex.components.matchday.ui.view.MatchDayActionItem;
import au.com.belnebex.components.matchday.ui.view.MatchDayListActionItem;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.bralevik.common.util.OmLogger;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MatchDayHomeFragment extends ContentFragment implements View.OnClickListener, ItemClickListener {
    private static final String TAG = "au.com.belnebex.components.matchday.ui.b.d";

    /**
     * Created once, on the first loadMatch that finds a gameday match, and reused for every later
     * poll.
     */
    private LiveMatchController matchLoader;

    /**
     * True from construction until onPause and set again in onResume; while false, poll results
     * and title changes are ignored.
     */
    private boolean isVisible;

    private ViewBuilder views;

    /**
     * Carries the single pending refreshTask; every reschedule removes the old one first, so at
     * most one poll is queued.
     */
    private Handler handler = new Handler();
    /**
     * Both venue fields are filled only by loadMatchData and read only when building the
     * directions link in onClick.
     */
    private LatLng venueLatLng;
    private String venueName;
    private Match match;
    /**
     * First assigned in loadMatchData and replaced on each item click; onStart and onClick rely on
     * it already being set.
     */
    private FirebaseAnalyticsTracker tracker;
    /**
     * summary is what the title shows; rawSummary keeps the controller's team-versus text it was
     * derived from.
     */
    private String summary;
    private String rawSummary;

    public MatchDayHomeFragment() {
        isVisible = true;
    }

    /**
     * Called only from refreshTask, so each delayed poll reuses the same load path as
     * onContextReady.
     */
    private void refreshMatch() {
        loadMatch();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.newInstance().trackScreen("nap/atmatch/home");
        tracker.trackScreen(getActivity(), "/matchday/home", "/matchday/home");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fg_match_day_home, null);
        views = new ViewBuilder(content);

        // Parses the argument match and builds every view, which also assigns tracker.
        loadMatchData();

        return content;
    }

    @Override
    public void onContextReady(Context context) {
        // Polling starts only once a context exists, since the controller is built with
        // getContext().
        loadMatch();
    }

    @Override
    public void onPause() {
        isVisible = false;
        super.onPause();
        // Cancelling the pending poll stops the refresh loop; a new poll is posted only when a
        // result reaches MatchUpdateListener while visible.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // Only clears a pending poll; no new one is posted here.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onItemClick(LiveMatchResponse.MatchDayItem item) {
        // Items with no userDefined type open SeatUpgradeActivity with the item's title and url.
        if (item.userDefined == null) {
            SeatUpgradeActivity.launch(getContext(), item.title, item.url);
        } else
            switch (item.userDefined) {
                case PLAYER_BAYS:
                    OmLogger.debug(TAG, "Player Bays Clicked");
                    startActivity(new Intent(getActivity(), PlayerBaysActivity.class));
                    break;

                case PARTNER_PROMOTIONS:
                    // Promotions open only when MatchDayController holds at least one promo card;
                    // otherwise the tap does nothing beyond tracking.
                    if (MatchDayController.getInstance().getPromoCards().size() > 0) {
                        OmLogger.debug(TAG, "Partner Promotions");
                        startActivity(new Intent(getActivity(), MatchDayPromoActivity.class));
                    }
                    break;

                default:
                    break;
            }

        // A fresh tracker replaces the field, so later onClick tracking uses this instance.
        tracker = new FirebaseAnalyticsTracker(getContext());
        tracker.trackScreen(getActivity(), "/matchday/" + item.title, "/matchday/" + item.title);

        // The label is the lower-cased title with spaces turned into hyphens, e.g. "Food Trucks"
        // becomes "food-trucks"; an empty title skips this event, but the Firebase call above has
        // already run.
        if (!TextUtils.isEmpty(item.title)) {
            String atLabel = item.title.toLowerCase(Locale.US);
            atLabel = atLabel.replace(' ', '-').trim();
            AnalyticsTracker.newInstance().trackScreen("nap/atmatch/home/" + atLabel);
        }
    }


    private void loadMatch() {
        // Reads the shared gameday match, not the argument copy held in the field, which this
        // local hides; with no gameday match nothing is loaded.
        Match match = MatchDayController.getInstance().getGamedayMatch();
        if (match != null) {
            if (matchLoader == null) {
                MatchUpdateListener matchUpdateListener = new MatchUpdateListener();
                // Series and match ids are turned into strings by concatenating them with an empty
                // string.
                matchLoader = new LiveMatchController(
                        getContext(),
                        matchUpdateListener,
                        this, "" + match.series.id, "" + match.id);
            }
            if (matchLoader != null) {
                // Attached on every call, including each refresh, so repeated polls reuse the same
                // controller.
                attachController(matchLoader);
            }
        }
    }

    /**
     * Upcoming matches keep the team-versus text. Otherwise both short names are needed for a
     * score line, in which a team's score appears only while it bats and only the part after any
     * "&" is kept. Example: home AUS batting with "310 & 2/45", away ENG not batting, gives "AUS
     * 2/45 v ENG " with a trailing space. If either short name is empty the builder stays empty
     * and the team-versus text is used.
     */
    public void showMatch(MatchController matchController) {
        //Set original summary
        rawSummary = matchController.getTeamVersus();
        summary = new String(rawSummary);
        if (matchController.getMatchStatus() != MatchController.MatchStatus.UPCOMING) {
            StringBuilder teamsSumaryBuilder = new StringBuilder();
            String homeTeamShortName = matchController.getHomeShortName();
            String awayTeamShortName = matchController.getAwayShortName();

            if (!TextUtils.isEmpty(homeTeamShortName) && !TextUtils.isEmpty(awayTeamShortName)) {
                String homeTeamScore = matchController.getHomeScore();
                String awayTeamScore = matchController.getAwayScore();
                teamsSumaryBuilder.append(matchController.getHomeShortName());

                if (!TextUtils.isEmpty(homeTeamScore)) {
                    if (matchController.isHomeBatting()) {
                        if (homeTeamScore.contains("&"))
                            homeTeamScore = homeTeamScore.substring(homeTeamScore.indexOf("&") + 1).trim();
                        teamsSumaryBuilder.append(" ").append(homeTeamScore);
                    }
                }

                teamsSumaryBuilder.append(" v ");
                teamsSumaryBuilder.append(matchController.getAwayShortName()).append(" ");

                if (!TextUtils.isEmpty(awayTeamScore) && matchController.isAwayBatting()) {
                    if (awayTeamScore.contains("&"))
                        awayTeamScore = awayTeamScore.substring(awayTeamScore.indexOf("&") + 1).trim();
                    teamsSumaryBuilder.append(awayTeamScore);
                }
            }

            if (teamsSumaryBuilder.length() > 0) {
                summary = teamsSumaryBuilder.toString();
            }
        }
        if (isVisible) {
            // While paused the summary is still recomputed, but the title is left unchanged.
            setActionBarTitle(summary);
        }
    }

    /**
     * Requires the host to be an AppCompatActivity with a support action bar.
     */
    public void setActionBarTitle(String summary) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(summary);
    }

    /**
     * Runs on each LiveMatchController result; a null match controller or a paused fragment makes
     * it do nothing.
     */
    private class MatchUpdateListener implements ControllerResultListener {

        @Override
        public void onControllerResult() {
            MatchController matchController = matchLoader.getMatchController();
            if (matchController == null)
                return;

            if (isVisible) {
                // The match is stored before showMatch and updateAnnouncement, so buildStatusText
                // reads this fresh copy from MatchDayController.
                MatchDayController.getInstance().setGamedayMatch(matchController.getMatch());
                boolean needsRefresh = matchController.isLive();
                showMatch(matchController);

                // Live matches poll again after 15000 ms (15 s), all others after 120000 ms (2
                // min); removing the old callback first keeps only one poll queued.
                if (needsRefresh) {
                    handler.removeCallbacks(refreshTask);
                    handler.postDelayed(refreshTask, 15000L);
                    OmLogger.debug(TAG, "update live case" + matchController.getMatch().gamedayStatus);
                } else {
                    handler.removeCallbacks(refreshTask);
                    handler.postDelayed(refreshTask, 120000L);
                    OmLogger.debug(TAG, "update non-live case" + matchController.getMatch().gamedayStatus);
                }

                updateAnnouncement();
            }
        }
    }

    /**
     * Held in a field so the same Runnable instance can later be removed from the handler.
     */
    private Runnable refreshTask = () -> MatchDayHomeFragment.this.refreshMatch();

    private void updateAnnouncement() {
        views.child(R.id.text_announcement)
                .text(buildStatusText());
    }

    /**
     * Reads the match from the "match_model" JSON argument with Gson. The venue name falls back to
     * the location, and coordinates are kept only if both strings parse as doubles; a parse
     * failure is logged and leaves venueLatLng null. The header image keeps its placeholder unless
     * MatchDayController has a home image URL. The anti-social text and options are set up even
     * when there is no match argument.
     */
    private void loadMatchData() {
        Bundle args = getArguments();
        tracker = new FirebaseAnalyticsTracker(getContext());
        if (args != null) {
            String json = args.getString("match_model");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                match = gson.fromJson(json, Match.class);
            }
        }
        if (match != null) {
            if (match.venue != null) {
                if (!TextUtils.isEmpty(match.venue.name)) {
                    venueName = match.venue.name;
                } else {
                    venueName = match.venue.location;
                }

                if (!TextUtils.isEmpty(match.venue.latitude) && !TextUtils.isEmpty(match.venue.longitude)) {
                    try {
                        venueLatLng = new LatLng(Double.parseDouble(match.venue.latitude), Double.parseDouble(match.venue.longitude));
                    } catch (NumberFormatException e) {
                        OmLogger.verbose(TAG,e.toString());
                    }
                }
            }

            MatchController matchController = new MatchController(match);
            showMatch(matchController);

            //load image url
            FadeInNetworkImageView imageView = views.child(R.id.md_home_bg)
                    .findView(FadeInNetworkImageView.class);
            imageView.setDefaultImageResId(R.drawable.md_placeholder);

            if (!TextUtils.isEmpty(MatchDayController.getInstance().getHomeImageUrl())) {
                imageView.setImageUrl(MatchDayController.getInstance().getHomeImageUrl(), CricketApp.getImageLoader());
            }
        }

        updateAntiSocialText();
        setupOptions();
    }

    /**
     * Sets up the home options
     */
    private void setupOptions() {
        //Day schedule
        views.child(R.id.opt_day_schedule)
                .findView(MatchDayActionItem.class)
                .setAction(R.drawable.ic_schedule_icon, getResources().getString(R.string.txt_match_day_schedule_button), this);

        //Venue Info
        views.child(R.id.opt_venue_info)
                .findView(MatchDayActionItem.class)
                .setAction(R.drawable.ic_venueinfo, getResources().getString(R.string.txt_match_day_venueinfo_button), this);

        //Getting here
        views.child(R.id.opt_getting_here)
                .findView(MatchDayActionItem.class)
                .setAction(R.drawable.ic_getting_here_icon, getResources().getString(R.string.txt_match_day_gettinghere_button), this);

        LinearLayout matchDayListOptionContainer = views.child(R.id.md_list_options_container).findView(LinearLayout.class);
        // Cleared first, so rebuilding the options never stacks duplicate rows.
        matchDayListOptionContainer.removeAllViews();
        List<LiveMatchResponse.MatchDayItem> matchDayItems = MatchDayController.getInstance().getMatchDayItems();

        // Each item from MatchDayController becomes a MatchDayListActionItem bound with this
        // fragment as listener, so its taps reach onItemClick.
        if (matchDayItems.size() > 0) {
            for (Iterator<LiveMatchResponse.MatchDayItem> it = matchDayItems.iterator(); it.hasNext(); ) {
                LiveMatchResponse.MatchDayItem item = it.next();
                MatchDayListActionItem view = new MatchDayListActionItem(getContext());
                view.bindItem(item, this);
                matchDayListOptionContainer.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens an SMS view addressed to the venue's number; tracking runs even when there is
            // no number and nothing opens.
            case R.id.text_report_antisocial:
                String number = getAntiSocialNumber();
                if (!TextUtils.isEmpty(number)) {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("sms:" + number));
                    startActivity(smsIntent);
                }
                AnalyticsTracker.newInstance().trackScreen("nap/atmatch/feedback");
                tracker.trackScreen(getActivity(), "/matchday/report-anti-social", "/matchday/report-anti-social");
                break;
            case R.id.opt_day_schedule:
                startActivity(new Intent(getActivity(), MatchDayScheduleActivity.class));
                AnalyticsTracker.newInstance().trackScreen("nap/atmatch/dayschedule");
                tracker.trackScreen(getActivity(), "/matchday/dayschedule", "/matchday/dayschedule");
                break;

            case R.id.opt_venue_info:
                startActivity(new Intent(getActivity(), MatchDayVenueInfoActivity.class));
                AnalyticsTracker.newInstance().trackScreen("nap/atmatch/venueinfo");
                tracker.trackScreen(getActivity(), "/matchday/venueinfo", "/matchday/venueinfo");
                break;

            case R.id.opt_getting_here:
                // Builds a maps link whose destination is the coordinates followed by the name in
                // brackets, e.g. -37.82,144.98(Oval); with no coordinates only (Oval) follows the
                // destination key, and with neither the destination is empty.
                StringBuilder builder = new StringBuilder();
                builder.append("http://maps.google.com/maps?daddr=");
                if (venueLatLng != null) {
                    builder.append(venueLatLng.latitude).append(",").append(venueLatLng.longitude);
                }
                if (!TextUtils.isEmpty(venueName)) {
                    builder.append("(").append(venueName).append(")");
                }
                Intent geoIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(builder.toString()));
                startActivity(geoIntent);
                AnalyticsTracker.newInstance().trackScreen("nap/atmatch/gettinghere");
                tracker.trackScreen(getActivity(), "/matchday/gettinghere", "/matchday/gettinghere");
                break;

            default:
                break;
        }
    }

    /**
     * The formatted string receives the number, or an empty string when there is none. From the
     * number's first occurrence to the end of the text is underlined and bold, e.g. a number at
     * index 20 of a 30-character text styles characters 20 to 29. The view is made clickable
     * either way, routing taps to onClick.
     */
    private void updateAntiSocialText() {
        String number = getAntiSocialNumber();
        boolean hasNumber = !TextUtils.isEmpty(number);
        String fmt = getString(R.string.txt_match_day_anti_social, hasNumber ? number : "");
        SpannableString ss = new SpannableString(fmt);
        if (hasNumber) {
            int idx = fmt.indexOf(number);
            if (idx != -1) {
                ss.setSpan(new UnderlineSpan(), idx, fmt.length(), 0);

                ss.setSpan(new StyleSpan(Typeface.BOLD), idx, fmt.length(), 0);
            }
        }

        views.child(R.id.text_report_antisocial)
                .findView(TextView.class)
                .setText(ss);
        views.child(R.id.text_report_antisocial).onClick(this);
    }

    /**
     * Never returns null: an absent match, venue or number gives an empty string.
     */
    private String getAntiSocialNumber() {
        Match match = MatchDayController.getInstance().getGamedayMatch();
        if (match != null && match.venue != null
                && !TextUtils.isEmpty(match.venue.antisocialPhoneNumber)) {
            return match.venue.antisocialPhoneNumber;
        }

        return "";
    }

    /**
     * Returns the gameday match's own gamedayStatus when it is set. Otherwise an upcoming match
     * gets a start-time sentence, and any other match gets its summary text, falling back to its
     * current match state. Requires MatchDayController to hold a gameday match, since its fields
     * are read directly.
     */
    private String buildStatusText() {
        String gamedayStatus = MatchDayController.getInstance().getGamedayMatch().gamedayStatus;

        MatchController matchController = new MatchController(MatchDayController.getInstance().getGamedayMatch());
        if (TextUtils.isEmpty(gamedayStatus)) {
            if (matchController.isUpcoming()) {
                String venueLabel = null;
                String matchStart = buildStartTimeText(matchController);
                boolean showVenue = false;

                // Near the venue, the due or started wording is chosen from the countdown to the
                // controller's start time and the venue label is appended, as in "... | Oval";
                // away from the venue the play-start text carries no venue.
                if (MatchDayController.getInstance().isNearVenue()) {
                    int[] countdown = CommonUtils.getCountdownParts(matchController.getStartDateTime());
                    if (countdown[1] == 0 && countdown[2] > 30) {
                        gamedayStatus = getResources().getString(R.string.txt_match_start_due, matchStart);
                    } else {
                        gamedayStatus = getResources().getString(R.string.txt_match_started, matchStart);
                    }
                    showVenue = true;
                } else {
                    gamedayStatus = getResources().getString(R.string.txt_play_start, matchStart);
                }

                // Append the venue name when the user is at the venue
                Match gamedayMatch = MatchDayController.getInstance().getGamedayMatch();
                if (gamedayMatch != null && gamedayMatch.venue != null) {
                    if (!TextUtils.isEmpty(gamedayMatch.venue.name)) {
                        venueLabel = gamedayMatch.venue.name;
                    } else if (!TextUtils.isEmpty(gamedayMatch.venue.location)) {
                        venueLabel = gamedayMatch.venue.location;
                    }
                }
                if (!TextUtils.isEmpty(venueLabel) && showVenue) {
                    gamedayStatus = gamedayStatus + " | " + venueLabel;
                }
            } else {
                gamedayStatus = MatchDayController.getInstance().getGamedayMatch().matchSummaryText;
                if (TextUtils.isEmpty(gamedayStatus)) {
                    gamedayStatus = MatchDayController.getInstance().getGamedayMatch().currentMatchState;
                }
            }
        }
        return gamedayStatus;
    }

    /**
     * Uses the match's venue start time when present, else the controller's start time. When
     * countdown part 1 is 0 and part 2 exceeds 30, the text is part 2 followed by "mins ", e.g.
     * "45mins "; otherwise it is the start converted to local time in h:mm a form, e.g. "7:10 PM".
     */
    private String buildStartTimeText(MatchController matchController) {
        StringBuilder matchStart = new StringBuilder();
        String startTime = matchController.getStartDateTime();
        if (matchController.getMatch() != null && !TextUtils.isEmpty(matchController.getMatch().cmsMatchVenueStartDateTime)) {
            startTime = matchController.getMatch().cmsMatchVenueStartDateTime;
        }
        int[] countdown = CommonUtils.getCountdownParts(startTime);
        if (countdown[1] == 0 && countdown[2] > 30) {
            if (countdown[2] <= 9) {
                matchStart.append("0");
            }
            matchStart.append(countdown[2]);
            matchStart.append("mins ");
        } else {
            matchStart.append(CommonUtils.getUtcToLocalFormatted(startTime, "h:mm a"));
        }
        return matchStart.toString();
    }
}
