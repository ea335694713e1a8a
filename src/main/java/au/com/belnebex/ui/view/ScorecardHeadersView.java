/*
 * Supplies the header rows placed above scorecard sections. Each bind method shows one title group
 * in the inflated layout and hides the others. The full constructor stores the match ids, live
 * flag, replay switch, video listener and match format that later binds and clicks read.
 * setVideoListJson must be called before a play-all tap, because onPlayAllClick parses the stored
 * JSON for its first video id. updatePlayAllVisibility shows or hides both play-all controls based
 * on a batsman list.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.TextActionListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.UrlBuilder;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScorecardHeadersView extends LinearLayout {

    private ViewBuilder binder;
    private String seriesId;
    private String matchId;
    /**
     * Starts empty. Parsing an empty string fails, so a play-all tap before setVideoListJson only
     * logs and tracks.
     */
    private String videoListJson = "";
    private boolean matchIsLive;
    private boolean replayEnabled;
    private TextActionListener videoListener;
    private String matchFormat;


    /**
     * With this constructor the match fields stay null or false, so updatePlayAllVisibility always
     * hides play-all.
     */
    public ScorecardHeadersView(Context context) {
        super(context);
        initView();
    }

    public ScorecardHeadersView(Context context, String seriesId, String matchId, boolean matchIsLive, boolean replayEnabled, TextActionListener videoListener, String matchFormat) {
        super(context);
        this.seriesId = seriesId;
        this.matchId = matchId;
        this.matchIsLive = matchIsLive;
        this.replayEnabled = replayEnabled;
        this.videoListener = videoListener;
        this.matchFormat = matchFormat;
        initView();
    }

    public void setVideoListJson(String videoListJson) {
        this.videoListJson = videoListJson;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_scorecard_headers, this, true);
        this.binder = new ViewBuilder(this);
    }

    /**
     * Shows only the fall-of-wicket title group.
     */
    public View bindTitles() {
        binder.child(R.id.layout_title).gone(true);
        binder.child(R.id.layout_title_batsman).gone(true);
        binder.child(R.id.layout_title_bowler).gone(true);
        binder.child(R.id.layout_title_fow).gone(false);
        return this;
    }


    /**
     * Shows the batsman title group and hides the bowler and fall-of-wicket groups.
     */
    public View bindBowlerTitles(boolean showPlayAll) {
        binder.child(R.id.layout_title_batsman).gone(false);
        binder.child(R.id.layout_title_bowler).gone(true);
        binder.child(R.id.layout_title_fow).gone(true);

        // On large screens, showPlayAll decides play-all visibility. Large narrow screens also
        // reveal the strike-rate title, matching the strike-rate column that rows show on the same
        // screens.
        if(CommonUtils.isLargeScreen(getContext())){
            if(showPlayAll){
                binder.child(R.id.title_playall).findView(TextView.class).setVisibility(VISIBLE);
            }else{
                binder.child(R.id.title_playall).findView(TextView.class).setVisibility(GONE);
            }


            if(CommonUtils.isNarrowScreen(getContext()))
                binder.child(R.id.title_strikerate).gone(false);
        }

        TextView playAllView = null;
        playAllView = binder.child(R.id.title_playall).findView(TextView.class);

        // On screens that are not large, play-all is tinted with the theme colour. The white
        // bordered background and the left compound drawable are multiplied by that colour, and
        // the text takes it directly.
        if (playAllView != null && !CommonUtils.isLargeScreen(getContext())) {
            int teamColor = CricketApp.getDataManager().getThemeColor();
            Drawable background = ViewUtils.getDrawable(getContext(), R.drawable.bg_border_white);
            if (background != null) {
                background.setColorFilter(teamColor, PorterDuff.Mode.MULTIPLY);
                playAllView.setBackground(background);
            }
            playAllView.setTextColor(teamColor);
            // Index 0 of getCompoundDrawables is the left drawable. Setting it back with nulls
            // clears the top, right and bottom drawables.
            Drawable drawable[] = playAllView.getCompoundDrawables();
            if (drawable[0] != null) {
                drawable[0].setColorFilter(teamColor, PorterDuff.Mode.MULTIPLY);
                playAllView.setCompoundDrawables(drawable[0], null, null, null);
            }
        }

        // The click is wired on every screen size, but onPlayAllClick acts only on screens that
        // are not large.
        binder.child(R.id.title_playall).onClick(v -> onPlayAllClick(v));

        return this;
    }

    private void onPlayAllClick(View v) {
        if (!CommonUtils.isLargeScreen(getContext())) {
            if (videoListener != null) {
                try {
                    // Expects an object holding a "videos" array. The first entry's videoId is
                    // played, and the whole JSON is passed along. An empty string, a missing key
                    // or an empty array raises JSONException, which is logged and leaves the
                    // listener uncalled.
                    JSONObject videoJson = JSONObjectInstrumentation.init(videoListJson);
                    JSONArray videoJsonArr = videoJson.getJSONArray("videos");
                    JSONObject jsonObject = videoJsonArr.getJSONObject(0);
                    String videoId = jsonObject.getString("videoId");
                    videoListener.onTextAction(videoId, videoListJson, v);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Tracking runs even when the listener is null or parsing failed.
            AnalyticsTracker.newInstance().trackScreen(UrlBuilder.scorecardUrl(seriesId, matchId, matchIsLive, "playall"));
        }
    }


    /**
     * Shows the bowler title group with the rotate hint hidden. The maidens column title is "M" by
     * default and becomes "Dots" when matchFormat is T20, compared ignoring case.
     */
    public View bindT20Titles() {
        binder.child(R.id.layout_title).gone(true);
        binder.child(R.id.layout_title_batsman).gone(true);
        binder.child(R.id.layout_title_bowler).gone(false);
        binder.child(R.id.txt_rotate).gone(true);
        binder.child(R.id.img_rotate).gone(true);
        binder.child(R.id.layout_title_fow).gone(true);
        if (binder.child(R.id.title_maidens).getView() != null) {
            binder.child(R.id.title_maidens).text("M");
        }
        if(matchFormat !=null && matchFormat.equalsIgnoreCase("T20")){
            binder.child(R.id.title_maidens).text("Dots");
        }
        return this;
    }

    /**
     * When replayEnabled is set, play-all is shown as soon as any batsman has a replay id.
     * Otherwise it is always hidden. An empty list leaves it hidden.
     */
    public void updatePlayAllVisibility(ArrayList<Scorecards.Batsman> batsmen) {
        boolean hidden = true;
        if (replayEnabled) {
            for (Scorecards.Batsman batsman : batsmen) {
                if (!TextUtils.isEmpty(batsman.videoReplayId)) {
                    hidden = false;
                }
            }
        }
        // Both play-all controls share the same flag, so they always appear or hide together.
        binder.child(R.id.title_playall).gone(hidden);
        binder.child(R.id.title_play).gone(hidden);
    }


}
