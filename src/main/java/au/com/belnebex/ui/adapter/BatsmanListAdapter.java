/*
 * Shows a scorecard's batsmen one row each, building each row in code as a ScorecardBatsmenView.
 * The row is filled from the batsman at that position plus the match-wide values the constructor
 * stores. Rows then get alternating shading, with the starting phase depending on whether the
 * screen is large.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.ui.listener.PositionClickListener;
import au.com.belnebex.ui.listener.TextActionListener;
import au.com.belnebex.ui.view.ScorecardBatsmenView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

import java.util.ArrayList;

public class BatsmanListAdapter extends ItemListAdapter<Scorecards.Batsman> {

  private TextActionListener videoListener;
  private String videoListJson, matchId, seriesId;
  private boolean hasVideos, matchIsLive, replayEnabled;
  private int teamColor;
  private PositionClickListener statsListener;

  public BatsmanListAdapter(Context context, ArrayList<Scorecards.Batsman> list,
      String videoListJson, boolean hasVideos, String seriesId, String matchId,
      boolean matchIsLive, boolean replayEnabled, TextActionListener videoListener, int teamColor, PositionClickListener statsListener) {
    super(context, list);
    this.videoListJson = videoListJson;
    this.hasVideos = hasVideos;
    this.matchId = matchId;
    this.seriesId = seriesId;
    this.matchIsLive = matchIsLive;
    this.replayEnabled = replayEnabled;
    this.videoListener = videoListener;
    this.teamColor = teamColor;
    this.statsListener = statsListener;
  }

  @Override
  public View createView(LayoutInflater inflater, int position, ViewGroup container) {
    // The inflater and container are ignored; the row is built entirely in code from the adapter's
    // context.
    return new ScorecardBatsmenView(getContext());
  }

  @Override
  public void bindView(Context context, View view, ViewHolder holder, int position) {
    ScorecardBatsmenView v = (ScorecardBatsmenView) view;
    // Every row receives the same video JSON, match and series ids, live and replay flags,
    // listeners and team colour; only the batsman differs per position.
    v.bindBatsman(getItem(position), videoListJson, hasVideos, matchId, seriesId, matchIsLive, replayEnabled,
        videoListener, teamColor, statsListener);
    // shaded is true for even positions and then inverted on small screens. Position 0 is shaded on
    // a tablet, and position 1 is shaded on a phone.
    boolean shaded = (position % 2 == 0);
    if (!CommonUtils.isLargeScreen(getContext())) {
      shaded = !shaded;
    }
    // Each branch sets both the row background and the tint of the bg image, so how a row looks
    // depends only on its position and never on an earlier bind.
    if (shaded) {
      int color = ViewUtils.getColor(context, R.color.bg_panel_backing);
      view.setBackgroundColor(color);
      // The row's view tree must contain an ImageView with id bg; otherwise findViewById returns
      // null and setColorFilter throws a NullPointerException.
      ImageView bgView = (ImageView) view.findViewById(R.id.bg);
      bgView.setColorFilter(color);
    } else {
      view.setBackgroundColor(ViewUtils.getColor(context, com.brightcove.ima.R.color.white));
      ImageView bgView = (ImageView) view.findViewById(R.id.bg);
      // Removes any tint the shaded branch applied, leaving the bg image in its own colours over
      // the white background.
      bgView.clearColorFilter();
    }
  }
}
