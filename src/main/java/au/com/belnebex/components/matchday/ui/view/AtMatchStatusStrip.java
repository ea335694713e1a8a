/*
 * Shows a match-day strip for the current gameday match, with time info, venue and a status line,
 * and switches which of those three text views is visible. update() builds a MatchController from
 * MatchDayController's gameday match, then fills time, venue and status in that order, because the
 * status step reuses the statusText the time step has just written. A Handler reruns update() one
 * minute later through refreshTask. startRefresh runs update() and schedules a tick, and
 * stopRefresh removes all pending ticks.
 */
package au.com.belnebex.components.matchday.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.util.concurrent.TimeUnit;

public class AtMatchStatusStrip extends FrameLayout {
    private static final String TAG = AtMatchStatusStrip.class.getSimpleName();
    private MatchController matchController;
    private ViewBuilder views;
    /**
     * Holds the last line built by updateTimeInfo. updateStatus shows it when the near-venue
     * branch applies or when no other status text is available.
     */
    private String statusText = "";
    private Handler handler = new Handler();
    /**
     * A single Runnable instance, so that removeCallbacks in stopRefresh matches and cancels every
     * tick posted with it.
     */
    private Runnable refreshTask = () -> onRefreshTick();

    public AtMatchStatusStrip(Context context) {
        super(context);
        inflateLayout();
    }

    public AtMatchStatusStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public AtMatchStatusStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void onRefreshTick() {
        update();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_at_match_status_strip, this);
        views = new ViewBuilder(this);
    }

    public void update() {
        Match match = MatchDayController.getInstance().getGamedayMatch();
        if (match != null) {
            // When there is no gameday match, the controller from the previous call is kept, and
            // the strip redraws the previous match's data.
            matchController = new MatchController(match);
        }

        // updateTimeInfo must run before updateStatus, because updateStatus reads the statusText
        // written here.
        updateTimeInfo();
        updateVenue();
        updateStatus();
    }

    private void updateTimeInfo() {
        String timeInfo = getTimeInfo();

        // Three outcomes: an upcoming match near the venue picks between the due and started
        // strings, an upcoming match away from the venue uses txt_play_start, and any other match
        // uses txt_match_started.
        if (matchController.isUpcoming()) {
            if (MatchDayController.getInstance().isNearVenue()) { // at match
                // match due, starting in xxmin
                int[] countdownParts = CommonUtils.getCountdownParts(matchController.getStartDateTime());
                // Countdown parts are read as hours in index 1 and minutes in index 2. For
                // example, 0 hours and 45 minutes picks the due string, while 0 hours and 20
                // minutes, or 2 hours, falls through to the started string.
                if (countdownParts[1] == 0 && countdownParts[2] > 30) { // hours = 0 && # min > 30
                    statusText = getResources().getString(R.string.txt_match_start_due, timeInfo);
                } else {
                    // match started
                    statusText = getResources().getString(R.string.txt_match_started, timeInfo);
                }
            } else {
                // cricket playing at time
                statusText = getResources().getString(R.string.txt_play_start, timeInfo);
            }
        } else {
            // match started at time
            statusText = getResources().getString(R.string.txt_match_started, timeInfo);
        }

        // update a minute later
        handler.postDelayed(refreshTask, TimeUnit.MINUTES.toMillis(1));

        // Writes the status string, not the raw timeInfo, into the time view.
        views.child(R.id.text_time_info)
                .text(statusText);
    }

    private String getTimeInfo() {
        StringBuilder sb = new StringBuilder();
        String startDateTimeUtc = matchController.getStartDateTime();
        // A non-empty cmsMatchVenueStartDateTime on the match takes precedence over the
        // controller's start time.
        if (matchController.getMatch() != null && !TextUtils.isEmpty(matchController.getMatch().cmsMatchVenueStartDateTime)) {
            startDateTimeUtc = matchController.getMatch().cmsMatchVenueStartDateTime;
        }

        // check for: less than an hour, use mins
        int[] countdownParts = CommonUtils.getCountdownParts(startDateTimeUtc);
        // With 0 hours and 45 minutes left the result is "45mins " with a trailing space. With 2
        // hours left it becomes the local time in "h:mm a" form, such as "7:30 PM".
        if (countdownParts[1] == 0 && countdownParts[2] > 30) { // hours = 0 (<1hr) && mins > 30
            sb.append(countdownParts[2] <= 9 ? "0" : "").append(countdownParts[2]).append("mins ");
        } else {
            // or use actual time
            sb.append(CommonUtils.getUtcToLocalFormatted(startDateTimeUtc, "h:mm a"));
        }

        return sb.toString();
    }

    private void updateVenue() {
        Match match = MatchDayController.getInstance().getGamedayMatch();
        String venue = "";
        // Prefers the venue name, falls back to its location, and leaves the view empty when both
        // are empty or there is no venue.
        if (match != null && match.venue != null) {
            if (!TextUtils.isEmpty(match.venue.name)) {
                venue = match.venue.name;
            } else if (!TextUtils.isEmpty(match.venue.location)) {
                venue = match.venue.location;
            }
        }

        views.child(R.id.text_place_info)
                .text(venue);
    }

    private void updateStatus() {
        // A non-empty gamedayStatus overrides everything else: only the status view is shown, and
        // it holds that text.
        if (TextUtils.isEmpty(matchController.getMatch().gamedayStatus)) { // no gameday status set
            String result = matchController.getStatusSummary();
            // Falls back to currentMatchState when the controller gives no summary.
            if (TextUtils.isEmpty(result)) result = matchController.getMatch().currentMatchState;
            if (matchController.isLive()) {
                views.child(R.id.text_place_info).gone(true);
                views.child(R.id.text_time_info).gone(true);
                views.child(R.id.text_status).gone(false);
            } else if (MatchDayController.getInstance().isNearVenue()) {
                // Near the venue, the summary is replaced by the countdown line from
                // updateTimeInfo.
                result = statusText;
                views.child(R.id.text_place_info).gone(true);
                views.child(R.id.text_time_info).gone(true);
                views.child(R.id.text_status).gone(false);
            } else {
                views.child(R.id.text_place_info).gone(false);
                views.child(R.id.text_time_info).gone(false);
                views.child(R.id.text_status).gone(true);
            }

            // If every source above is empty, statusText is still written so the status view is
            // never left showing stale text.
            if (!TextUtils.isEmpty(result)) {
                views.child(R.id.text_status).text(result);
            } else {
                views.child(R.id.text_status).text(statusText);
            }
        } else { // gameday status set
            views.child(R.id.text_place_info).gone(true);
            views.child(R.id.text_time_info).gone(true);
            views.child(R.id.text_status).text(matchController.getMatch().gamedayStatus);
            views.child(R.id.text_status).gone(false);
        }
    }

    public void stopRefresh() {
        // Removes every pending refreshTask post, so no further update() calls happen until
        // startRefresh is called again.
        if (handler != null) handler.removeCallbacks(refreshTask);
    }

    public void startRefresh() {
        if (handler != null) {
            // Draws at once instead of waiting for the first one-minute tick.
            update();

            handler.postDelayed(refreshTask, TimeUnit.MINUTES.toMillis(1));
        }
    }
}
