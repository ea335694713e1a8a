/*
 * Builds one batsman row of a scorecard table. The constructor inflates the row layout and creates
 * the ViewBuilder that every bind step uses. bindBatsman must then be called to fill the name,
 * dismissal, runs, balls, the optional boundary and strike-rate columns, the player image and the
 * replay icon. It stores the video list JSON so that the row click, wired only for replayable
 * batsmen, can hand it to the video listener. The image area forwards the batsman id to a position
 * listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.PositionClickListener;
import au.com.belnebex.ui.listener.TextActionListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.util.UrlBuilder;

import com.cricketnetwork.R;

/**
 * Displays player information for easy representation in a scorecard table.
 * Solution using a custom view. Allows for easy layout changes and binding
 * only has to be changed in one place.
 */
public class ScorecardBatsmenView extends RelativeLayout {

    private ViewBuilder binder;
    /**
     * Compared against howOut, ignoring case, to tell whether a batsman is still in.
     */
    private final String notOutText = "not out";
    /**
     * Holds the value from the last bindBatsman call so that onVideoClick can pass it on when the
     * row is tapped later.
     */
    private String videoListJson = "";

    /**
     * Inflates the batsman row layout.
     *
     * @param context Context of the view
     */
    public ScorecardBatsmenView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_scorecard_batsmen, this, true);
        this.binder = new ViewBuilder(this);
    }

    /**
     * Fills the row from one batsman and returns this view so it can be added straight to a table.
     * The row click opens a video only when the batsman has a replay id and replays are enabled.
     */
    public View bindBatsman(Scorecards.Batsman batsman, String videoListJson, boolean hasVideos, String matchId, String seriesId, boolean matchIsLive, boolean replayEnabled, TextActionListener videoListener, int teamColor, PositionClickListener positionListener) {
        this.videoListJson = videoListJson;
        int notOutColor;
        // A team colour of 0 means none was supplied, so a not-out name falls back to black.
        if (teamColor == 0) {
            notOutColor = getResources().getColor(R.color.black);
        } else {
            notOutColor = teamColor;
        }

        binder.child(R.id.txt_player_name).text(batsman.name);
        // The name colour encodes the batsman's state: light grey when howOut is empty, the team
        // colour when not out, and black when dismissed.
        if (TextUtils.isEmpty(batsman.howOut)) {
            binder.child(R.id.txt_player_name).textColor(getResources().getColor(R.color.light_grey));
        } else if (batsman.howOut.equalsIgnoreCase(notOutText)) {
            binder.child(R.id.txt_player_name).textColor(notOutColor);
        } else {
            binder.child(R.id.txt_player_name).textColor(getResources().getColor(R.color.black));
        }
        binder.child(R.id.txt_wicket_details).text(batsman.howOut);

        // The dismissal line is hidden for an empty howOut and for "not out", because the name
        // colour and the starred runs already show those states.
        binder.child(R.id.txt_wicket_details).gone(TextUtils.isEmpty(batsman.howOut) || (!TextUtils.isEmpty(batsman.howOut) && batsman.howOut.equalsIgnoreCase(notOutText)));

        // Runs are bound separately because their display depends on howOut; see bindRuns.
        bindRuns(batsman);
        binder.child(R.id.txt_balls).text(valueOrBlank(batsman.balls));
        // Fours, sixes and strike rate are null-checked so that a layout without those columns
        // still binds without error.
        if (binder.child(R.id.txt_fours).getView() != null) {
            binder.child(R.id.txt_fours).text(valueOrBlank(batsman.fours));
        }
        if (binder.child(R.id.txt_sixes).getView() != null) {
            binder.child(R.id.txt_sixes).text(valueOrBlank(batsman.sixes));
        }
        if (binder.child(R.id.txt_strikerate).getView() != null) {
            binder.child(R.id.txt_strikerate).text(valueOrBlank(batsman.strikeRate));
            // Strike rate is forced visible only on screens that are both large and narrow.
            // Elsewhere its visibility stays as the layout sets it.
            if (CommonUtils.isLargeScreen(getContext()) && CommonUtils.isNarrowScreen(getContext())) {
                binder.child(R.id.txt_strikerate).gone(false);

            }
        }
            FadeInNetworkImageView playerImage = binder.child(R.id.player_img).findView(FadeInNetworkImageView.class);
            // With no image URL, the drawable is cleared so that only the generic player
            // background shows.
            if (!TextUtils.isEmpty(batsman.imageURL)) {
                playerImage.setImageUrl(batsman.imageURL, CricketApp.getImageLoader());
                playerImage.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
            } else {
                playerImage.setImageDrawable(null);
                playerImage.setBackgroundResource(R.drawable.player_generic);
            }

        if (binder.child(R.id.iv_video_icon).findView(ImageView.class) != null) {
            if (replayEnabled) {
                // Without a replay id the icon becomes INVISIBLE when hasVideos is set, keeping
                // its space so columns stay aligned. Otherwise it is GONE and collapses.
                if (hasVideos) {
                    binder.child(R.id.iv_video_icon).findView(ImageView.class).setVisibility(TextUtils.isEmpty(batsman.videoReplayId) ? View.INVISIBLE : View.VISIBLE);
                } else {
                    binder.child(R.id.iv_video_icon).findView(ImageView.class).setVisibility(TextUtils.isEmpty(batsman.videoReplayId) ? View.GONE : View.VISIBLE);

                }
            } else {
                binder.child(R.id.iv_video_icon).gone(true);
            }
        }

        // The row click is attached only when a replay id exists and replays are enabled.
        if (!TextUtils.isEmpty(batsman.videoReplayId) && replayEnabled) {
            binder.getView().setOnClickListener(v -> onVideoClick(videoListener, batsman, seriesId, matchId, matchIsLive, v));
        }


        // The image area click is always attached. A null position listener turns it into a no-op
        // in onImageClick.
        binder.child(R.id.imgLayout).onClick(v -> onImageClick(positionListener, batsman, v));
        return this;
    }

    /**
     * Analytics is tracked only when a listener exists. The listener receives the stored
     * videoListJson.
     */
    private void onVideoClick(TextActionListener videoListener, Scorecards.Batsman batsman, final String seriesId, final String matchId, final boolean matchIsLive, View v) {
        if (videoListener != null) {
            videoListener.onTextAction(batsman.videoReplayId, videoListJson, v);
            // The screen URL is built from the series, the match, the live flag and the "play"
            // action, and is tracked after the listener has been called.
            AnalyticsTracker.newInstance().trackScreen(UrlBuilder.scorecardUrl(seriesId, matchId, matchIsLive, "play"));
        }

    }

    private static void onImageClick(PositionClickListener positionListener, Scorecards.Batsman batsman, View v) {
        if (positionListener != null) positionListener.onPositionClick(batsman.id, v);
    }


    /**
     * Chooses the runs text from howOut: starred runs for not out, blank for no innings, and for a
     * dismissal either the runs or, on zero, the duck icon.
     */
    private void bindRuns(Scorecards.Batsman batsman) {
        // The duck icon is hidden first so that only the out-for-zero branch can show it.
        binder.child(R.id.img_duck).gone(true);

        String runs = batsman.runs;
        String howOut = TextUtils.isEmpty(batsman.howOut) ? "" : batsman.howOut;
        // Example: howOut "NOT OUT" with runs "45" shows "45*", since the comparison ignores case.
        if (howOut.equalsIgnoreCase(notOutText)) {
            binder.child(R.id.txt_runs).text(howOut.equalsIgnoreCase(notOutText) ? batsman.runs + "*" : batsman.runs);
        } else if (TextUtils.isEmpty(batsman.howOut)) {
            binder.child(R.id.txt_runs).text("");
        } else {
            // Example: howOut "b Smith" with runs "0" or empty shows no number and reveals the
            // duck icon; runs "12" shows "12".
            if (!TextUtils.isEmpty(runs) && !runs.equalsIgnoreCase("0")) {
                binder.child(R.id.txt_runs).text(runs);
            } else {
                binder.child(R.id.txt_runs).text("");
                binder.child(R.id.img_duck).gone(false);
            }
        }
    }


    /**
     * Maps null, empty and a lone "-" to an empty string so that missing stats show as blank
     * cells. Any other text, including "0", passes through unchanged.
     */
    private String valueOrBlank(String value) {
        return (TextUtils.isEmpty(value) || value.contentEquals("-")) ? "" : value;
    }
}
