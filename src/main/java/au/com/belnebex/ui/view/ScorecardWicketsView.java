/*
 * Builds the header shown above the fall-of-wickets list, with an optional play-all control. The
 * constructor stores the match ids, the live flag, the video listener and whether play-all may
 * show. bindPlayAll applies that visibility and wires the click. setVideoListJson must be called
 * before a tap, because the click handler parses the stored JSON for the first video id.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.TextActionListener;
import au.com.belnebex.util.UrlBuilder;
import au.com.belnebex.AnalyticsTracker;

import com.cricketnetwork.R;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScorecardWicketsView extends LinearLayout {

    private ViewBuilder binder;
    private TextActionListener videoListener;
    private boolean matchIsLive;
    private String matchId;
    private String seriesId;
    /**
     * Starts empty. Parsing an empty string throws, so a tap before setVideoListJson only logs and
     * tracks.
     */
    private String videoListJson = "";

    private boolean showPlayAll;

    public ScorecardWicketsView(Context context,String seriesId, String matchId, boolean matchIsLive, TextActionListener videoListener, boolean showPlayAll) {
        super(context);
        this.matchId = matchId;
        this.seriesId = seriesId;
        this.matchIsLive = matchIsLive;
        this.videoListener = videoListener;
        this.showPlayAll = showPlayAll;
        initView();
    }

    public void setVideoListJson(String videoListJson) {
        this.videoListJson = videoListJson;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_scorecard_wickets, this, true);
        this.binder = new ViewBuilder(this);
    }


    public ScorecardWicketsView bindPlayAll() {
        if(showPlayAll){
            binder.child(R.id.title_playall).findView(TextView.class).setVisibility(VISIBLE);
        }else{
            binder.child(R.id.title_playall).findView(TextView.class).setVisibility(GONE);
        }

        // The click is wired even when play-all is GONE. A GONE view receives no taps, so the
        // handler runs only while the control is visible.
        binder.child(R.id.title_playall).onClick(v-> onPlayAllClick(v));
        return this;
    }

    private void onPlayAllClick(View v) {
        if (videoListener != null) {
            try {
                // Example shape: {"videos":[{"videoId":"v1"}]} plays "v1". An empty string, a
                // missing key or an empty array throws JSONException, which is logged and skips
                // the listener.
                JSONObject videoJson = JSONObjectInstrumentation.init(videoListJson);
                JSONArray videoJsonArr = videoJson.getJSONArray("videos");
                JSONObject jsonObject = videoJsonArr.getJSONObject(0);
                String videoId = jsonObject.getString("videoId");
                videoListener.onTextAction(videoId, videoListJson, v);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Tracking happens on every screen size, including when the listener is null or parsing
        // failed.
        AnalyticsTracker.newInstance().trackScreen(UrlBuilder.scorecardUrl(seriesId, matchId, matchIsLive, "playall"));

    }
}
