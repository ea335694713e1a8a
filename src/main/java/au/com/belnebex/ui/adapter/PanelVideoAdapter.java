/*
 * Builds a RecyclerView grid of video tiles and ads from a panel template parsed from a JSON
 * asset. setVideos stores the video list and triggers setupData. setupData extends the template
 * with generated panels to fit the video count, turns each panel into a PanelRow of TileCells, and
 * appends a progress row while hasMore is true. The first cell of each row sets the row's view
 * type, which picks a holder that rebuilds the row's child views on every bind. Binding the last
 * row calls the paging listener once, until the next setupData clears the loadingMore guard.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.model.Panel;
import au.com.belnebex.api.model.PanelList;
import au.com.belnebex.api.model.Tile;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.ui.adapter.binder.BinderViewHolder;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.ui.view.CricketAdView;
import au.com.belnebex.ui.view.TwoByTwoVideoView;
import au.com.belnebex.ui.view.VideoMediaItemView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.PanelJsonLoader;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.google.gson.reflect.TypeToken;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PanelVideoAdapter extends RecyclerView.Adapter {
  /**
   * Called when the last row is bound so the caller can fetch more videos. A null listener turns
   * paging off.
   */
  private final MediaListAdapter.ScrollEndListener pagingListener;

  private static final String TAG = "ak";
  private Context context;
  private VideoClickListener mediaClickListener;
  private Handler handler;
  /**
   * Template panels parsed once in the constructor. Each panel lists tiles with a type (video or
   * ad) and a size.
   */
  private List<Panel> panels;
  /**
   * Rows shown by the RecyclerView, one PanelRow per adapter position. setupData clears and
   * rebuilds it.
   */
  private List<PanelRow> rows;

  /**
   * Pixel sizes converted from dp once in the constructor. The holders use the heights, and
   * populateRow uses the tile width and height for image requests.
   */
  private final int fourCellHeight;
  private final int tileHeight;
  private final int tileWidth;
  private final int margin;
  private final int progressHeight;
  private final int adHeight;
  private final int twoCellHeight;
  private final int screenWidth;



  /**
   * Starts true so the first build includes a progress row; setHasMore changes it.
   */
  private boolean hasMore = true;
  /**
   * Set when the paging listener fires and cleared by setupData, so at most one request goes out
   * per rebuild.
   */
  private boolean loadingMore;
  private final int mediumHeight;



  private List<Video> videos;
  /**
   * Running 1-based counter that numbers each placed video's tag. setupData resets it together
   * with videoPosition.
   */
  private int videoIndex = 0;
  /**
   * Index of the next unplaced video in videos; buildRow advances it as it fills video tiles.
   */
  private int videoPosition = 0;
  /**
   * Kept as one Runnable instance so setVideos can cancel a queued refresh with removeCallbacks
   * before posting a new one.
   */
  private Runnable refreshTask = () -> refresh();



  /**
   * One adapter position: an ordered list of TileCells plus a view type. addCell sets the type
   * from the first cell; the default 2 remains when no rule matches.
   */
  public static class PanelRow {
    public int viewType = 2;
    public List<TileCell> cells = new ArrayList<>();

    public PanelRow() {
    }

    public void addCell(TileCell e) {
      cells.add(e);
    }

    public boolean hasCells() {
      return cells.size() > 0;
    }
  }

  public PanelVideoAdapter(Context context, VideoClickListener mediaClickListener,
                           MediaListAdapter.ScrollEndListener listener, Handler handler) {
    this.context = context;
    this.mediaClickListener = mediaClickListener;
    this.handler = handler;

    // Parses the template synchronously on the calling thread; rows stay empty until setVideos is
    // called.
    PanelJsonLoader<PanelList> loader = new PanelJsonLoader<PanelList>(
        new TypeToken<PanelList>() {
        });
    PanelList panelList = loader.parseJson(loader.loadJsonFromAsset("json/panels-videos1.json"));
    panels = panelList.panels;
    rows = new ArrayList<>();


    pagingListener = listener;

    margin = CommonUtils.dpToPx(context, 16f);
    fourCellHeight = CommonUtils.dpToPx(context, 300f);
    adHeight = CommonUtils.dpToPx(context, 90f);

    mediumHeight = CommonUtils.dpToPx(context, 220f);

    progressHeight = CommonUtils.dpToPx(context, 120f);
    twoCellHeight = CommonUtils.dpToPx(context, 560f);
    screenWidth = CommonUtils.getScreenWidth(context);
    tileHeight = CommonUtils.dpToPx(context, 150f);
    tileWidth = CommonUtils.dpToPx(context, 300f);

  }

  /**
   * Rebuilds every row, then redraws the whole list. setVideos runs it either directly or through
   * the handler.
   */
  private void refresh() {
    setupData();
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  /**
   * Row types get an empty LinearLayout that bind fills later; the ad and progress types inflate
   * their layouts. A type outside 0 to 4 leaves holder null.
   */
  public BinderViewHolder createHolder(ViewGroup parent, int viewType) {
    BinderViewHolder holder = null;
    switch (viewType) {
      // two-cell row
      case 0: {
        LinearLayout row = new LinearLayout(context);
        holder = new PanelVideoAdapter.TwoCellHolder(row);
      }
      break;
      // four-cell row
      case 1: {
        LinearLayout row = new LinearLayout(context);
        holder = new PanelVideoAdapter.FourCellHolder(row);
      }
      break;
      // four-cell row used for small video tiles
      case 2: {
        LinearLayout row = new LinearLayout(context);
        holder = new PanelVideoAdapter.FourCellAltHolder(row);
      }
      break;
      // full-width ad
      case 3: {
        View layout = LayoutInflater.from(context).inflate(R.layout.view_full_width_ad, null);
        holder = new PanelVideoAdapter.FullWidthAdHolder(layout);
      }
      break;
      // pagination progress
      case 4: {
        View layout = LayoutInflater.from(context).inflate(R.layout.view_pagination_progress, null);
        holder = new PanelVideoAdapter.PaginationProgressHolder(layout);
      }
      break;
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    bindViewHolder((BinderViewHolder)holder, position);
  }



  public void bindViewHolder(BinderViewHolder holder, int position) {

    // Fires only for the last position, only while more data may exist, and only when no request
    // is pending. loadingMore then stays true until the next setupData, so rebinding the last row
    // does not call the listener again.
    if (position >= (getItemCount() - 1) && pagingListener != null && hasMore && !loadingMore) {
      pagingListener.onScrollEnd();
      loadingMore = true;
    }
     holder.bind(rows.get(position));

  }

  @Override
  public int getItemCount() {
    return rows != null ? rows.size() : 0;
  }

  @Override
  public int getItemViewType(int position) {
    if (rows != null) {
      return rows.get(position).viewType;
    } else {
      return -1;
    }

  }

  /**
   * Stores the list first because setupData reads it. While rows is empty the rebuild runs at
   * once. Otherwise it is posted to the handler after any queued refresh is dropped, so several
   * quick calls lead to one rebuild with the latest list.
   */
  public void setVideos(List<Video> videos) {
    this.videos = videos;
    if (rows.size() != 0) {
      handler.removeCallbacks(refreshTask);
      handler.post(refreshTask);
    } else {
      refreshTask.run();
    }
  }

  private void setupData() {
    OmLogger.debug(TAG, "+++Before SetupData+++");

    videoIndex = 0;
    videoPosition = 0;
    rows.clear();

    // One video panel per four videos plus one ad panel per twelve. For 30 videos that gives 7 + 2
    // = 9 panels.
    int videoCount = videos.size();
    int adPanelCount = videoCount / 12;
    int panelCount = videoCount / 4 + adPanelCount;
    List<Panel> displayPanels = expandPanels(panelCount);
    for (Iterator<Panel> it = displayPanels.iterator(); it.hasNext(); ) {
      Panel p = it.next();
      PanelRow pr = buildRow(p);
      // A row is kept only if it has cells. The loop stops right after the row that used the last
      // video, so template panels past that point are not shown.
      if (videoPosition < videos.size()) {
        if (pr.hasCells()) {
          rows.add(pr);
        }
      } else {
        if (pr.hasCells()) {
          rows.add(pr);
        }
        break;
      }

    }

    // Add progress if has more
    if (hasMore) {
      // A synthetic progress tile becomes KIND_PROGRESS, which gives the row view type 4;
      // setHasMore looks for that type when removing it.
      PanelRow pr = new PanelRow();
      Tile t = new Tile();
      t.type = "progress";
      t.size = "full-width";
      addCell(pr, new TileCell(null, t, ""));
      if (pr.hasCells()) {
        rows.add(pr);
      }
    }
    // Reopens paging so binding the new last row can request the next page.
    loadingMore = false;

    OmLogger.debug(TAG, "-----After SetupData------");
  }

  /**
   * Returns the template list itself when it already has more panels than needed. Otherwise it
   * copies the template and appends generated panels until the count is reached.
   */
  private List<Panel> expandPanels(int panelCount) {
    int basePanelCount = panels.size();
    if (panelCount < basePanelCount) {
      return panels;
    }
    List<Panel> displayPanels = new ArrayList<>();
    displayPanels.addAll(panels);
    panelCount -= basePanelCount;
    while (panelCount > 0) {

      // an ad panel follows every three video panels
      int videoPanelsPerAd = 3;
      int ptr;
      for (ptr = 0; ptr < videoPanelsPerAd && panelCount > 0; ptr++) {
        panelCount--;
        displayPanels.add(createPanel(false));
      }
      // The ad follows any full group of three, even when that group used up the count, so the
      // count can go below zero and end the loop. Four panels needed gives three video panels and
      // an ad, three needed gives the same, and two needed gives only two video panels.
      if (ptr == videoPanelsPerAd) {
        panelCount--;
        displayPanels.add(createPanel(true));
      }
    }

    return displayPanels;

  }

  /**
   * Fills a row from one panel's tiles in order. Each video tile takes the next video and a tag
   * numbered by videoIndex, and video tiles are skipped once the videos run out. Ad tiles are
   * always added with an empty tag, and other tile types are ignored.
   */
  private PanelRow buildRow(Panel p) {

    PanelRow pr = new PanelRow();
    for (Iterator<Tile> it = p.tiles.iterator(); it.hasNext(); ) {
      Tile t = it.next();
      if (t.type.equalsIgnoreCase("video")) {
        if (videoPosition < videos.size()) {
          Video video = videos.get(videoPosition);

          videoIndex++;
          String tag = "video/article-" + videoIndex;
          addCell(pr, new TileCell(video, t, tag));
          videoPosition++;
        }

      } else if (t.type.equalsIgnoreCase("ad")) {

        addCell(pr, new TileCell(null, t, ""));
      }

    }
    return pr;
  }

  /**
   * A generated panel is either one full-width ad tile or four small video tiles.
   */
  private Panel createPanel(boolean isAd) {
    Panel p = new Panel();
    p.tiles = new ArrayList<>();
    if (isAd) {
      Tile t = new Tile();
      t.type = "ad";
      t.size = "full-width";

      p.tiles.add(t);
    } else {
      Tile t = new Tile();
      t.type = "video";
      t.size = "small";
      p.tiles.add(t);
      t = new Tile();
      t.type = "video";
      t.size = "small";
      p.tiles.add(t);
      t = new Tile();
      t.type = "video";
      t.size = "small";
      p.tiles.add(t);
      t = new Tile();
      t.type = "video";
      t.size = "small";
      p.tiles.add(t);
    }
    return p;
  }





  /**
   * Appends the cell. If it is the first cell, its kind sets viewType: large 0, small 2,
   * full-width ad 3, progress 4. A small ad in first place matches none of these and leaves the
   * default 2.
   */
  private void addCell(PanelRow pr, TileCell cell) {
    // the first cell decides the row's view type
    if (!pr.hasCells()) {
      if (cell.kind == TileCell.KIND_LARGE) {
        pr.viewType = 0;
      } else if (cell.kind == TileCell.KIND_SMALL) {
        pr.viewType = 2;
      } else if (cell.kind == TileCell.KIND_FULL_WIDTH_AD) {
        pr.viewType = 3;
      } else if (cell.kind == TileCell.KIND_PROGRESS) {
        pr.viewType = 4;
      }
    }

    pr.addCell(cell);
  }

  /**
   * Holder for rows led by a large video: a horizontal LinearLayout with weight sum 2 and height
   * twoCellHeight, whose children are rebuilt on every bind.
   */
  public class TwoCellHolder extends BinderViewHolder<PanelRow> {

    LinearLayout rowLayout;

    public TwoCellHolder(View itemView) {
      super(itemView);
      rowLayout = (LinearLayout) itemView;
    }

    @Override
    public void bind(PanelRow row) {
      if (itemView instanceof ViewGroup) {
        ViewGroup vg = (ViewGroup) itemView;
        // Blocks focus for the tile views so the row keeps focus as a whole.
        vg.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      }
      rowLayout.setOrientation(LinearLayout.HORIZONTAL);
      // A recycled row still holds the previous row's tiles, so it is cleared before populateRow
      // adds new ones.
      rowLayout.removeAllViews();
      rowLayout.setWeightSum(2f);

      // Existing params are reused with only the height forced. A view without params gets new
      // match-parent params.
      ViewGroup.LayoutParams params = itemView.getLayoutParams();
      if (params == null) {
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            twoCellHeight);


      } else {
        params.height = twoCellHeight;
      }
      itemView.setLayoutParams(params);

      populateRow(rowLayout, row);
    }
  }

  /**
   * Lays out like TwoCellHolder but with weight sum 4 and height fourCellHeight; created for view
   * type 1.
   */
  public class FourCellHolder extends BinderViewHolder<PanelRow> {

    LinearLayout rowLayout;

    public FourCellHolder(View itemView) {
      super(itemView);
      rowLayout = (LinearLayout) itemView;
    }

    @Override
    public void bind(PanelRow row) {
      if (itemView instanceof ViewGroup) {
        ViewGroup vg = (ViewGroup) itemView;
        vg.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      }
      rowLayout.setOrientation(LinearLayout.HORIZONTAL);
      rowLayout.removeAllViews();
      rowLayout.setWeightSum(4f);


      ViewGroup.LayoutParams params = itemView.getLayoutParams();
      if (params == null) {
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            fourCellHeight);


      } else {
        params.height = fourCellHeight;
      }
      itemView.setLayoutParams(params);




      populateRow(rowLayout, row);
    }
  }

  /**
   * Four-cell holder for view type 2, the type addCell gives rows that start with a small video,
   * such as every generated video panel.
   */
  public class FourCellAltHolder extends BinderViewHolder<PanelRow> {

    LinearLayout rowLayout;

    public FourCellAltHolder(View itemView) {
      super(itemView);
      rowLayout = (LinearLayout) itemView;
    }

    @Override
    public void bind(PanelRow row) {
      if (itemView instanceof ViewGroup) {
        ViewGroup vg = (ViewGroup) itemView;
        vg.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      }
      rowLayout.setOrientation(LinearLayout.HORIZONTAL);
      rowLayout.removeAllViews();
      rowLayout.setWeightSum(4f);


      ViewGroup.LayoutParams params = itemView.getLayoutParams();
      if (params == null) {
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            fourCellHeight);


      } else {
        params.height = fourCellHeight;
      }
      itemView.setLayoutParams(params);




      populateRow(rowLayout, row);
    }


  }

  /**
   * Holder for a full-width ad row. Each bind sets the height to adHeight and requests a new ad;
   * the row's cells are not read.
   */
  public class FullWidthAdHolder extends BinderViewHolder<PanelRow> {

    CricketAdView adView;

    public FullWidthAdHolder(View itemView) {
      super(itemView);
      adView = (CricketAdView) itemView.findViewById(R.id.ad_view);
    }

    @Override
    public void bind(PanelRow row) {
      if (itemView instanceof ViewGroup) {
        ViewGroup vg = (ViewGroup) itemView;
        vg.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      }
      ViewGroup.LayoutParams params = itemView.getLayoutParams();
      if (params == null) {
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            adHeight);
      } else {
        params.height = adHeight;
      }
      itemView.setLayoutParams(params);

      adView.loadAd(CricketAdView.AdType.TABLET_1024x90, CricketAdView.ScreenType.GENERAL);
    }
  }

  /**
   * Holder for the pagination row. It sets progressHeight only when the view has no params yet and
   * reads nothing from the row.
   */
  public class PaginationProgressHolder extends BinderViewHolder<PanelRow> {

    public PaginationProgressHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bind(PanelRow row) {
      if (itemView instanceof ViewGroup) {
        ViewGroup vg = (ViewGroup) itemView;
        vg.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      }
      if (itemView.getLayoutParams() == null) {
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            progressHeight);
        itemView.setLayoutParams(params);
      }


    }
  }





  /**
   * Adds one child per cell with weight 1 and width 0, so LinearLayout splits the row width by
   * weight. Small and large videos get item views bound to a VideoItem carrying the cell's tag,
   * and small ads get an inflated ad cell. Full-width ad and progress cells add nothing here.
   */
  private void populateRow(LinearLayout parent, PanelRow row) {
    for (Iterator<TileCell> it = row.cells.iterator(); it.hasNext(); ) {
      TileCell cell = it.next();
      switch (cell.kind) {
        case TileCell.KIND_SMALL: {
          VideoMediaItemView mi = new VideoMediaItemView(context, mediaClickListener);
          parent.addView(mi);
          // Image request size for a small tile.
          int w = tileWidth;
          int h = tileHeight;
          ViewGroup.LayoutParams params = mi.getLayoutParams();
          if (params == null) {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
          }

          ((LinearLayout.LayoutParams) params).weight = 1f;
          params.width = 0;
          params.height = LinearLayout.LayoutParams.MATCH_PARENT;


          VideoItem vi = new VideoItem(cell.video);
          mi.setLayoutParams(params);
          vi.setTag(cell.tag);
          mi.setMediaClickListener(mediaClickListener);
          mi.setMedia(vi);
          mi.loadImage(w, h);
        }
        break;
        case TileCell.KIND_LARGE: {
          VideoMediaItemView mi = new TwoByTwoVideoView(context, mediaClickListener);
          parent.addView(mi);
          // Twice the small tile in each direction, so 600 by 300 dp converted to pixels.
          int w = tileWidth * 2;
          int h = tileHeight * 2;
          ViewGroup.LayoutParams params = mi.getLayoutParams();
          if (params == null) {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
          }

          ((LinearLayout.LayoutParams) params).weight = 1f;
          params.width = 0;
          params.height = LinearLayout.LayoutParams.MATCH_PARENT;


          VideoItem vi = new VideoItem(cell.video);
          vi.setTag(cell.tag);
          mi.setLayoutParams(params);
          mi.setMediaClickListener(mediaClickListener);
          mi.setMedia(vi);
          mi.loadImage(w, h);
        }
        break;

        case TileCell.KIND_SMALL_AD: {
          // Inflated without a parent, so its params are the defaults assigned by addView below,
          // which the following lines edit in place.
          View layout = LayoutInflater.from(context).inflate(R.layout.one_by_one_cell_ad, null);
          ViewBuilder vb = new ViewBuilder(layout);
          parent.addView(layout);

          ViewGroup.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
          if (params == null) {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
          }

          ((LinearLayout.LayoutParams) params).weight = 1f;
          params.width = 0;
          params.height = LinearLayout.LayoutParams.MATCH_PARENT;


          // Finds the cell's ad view through ViewBuilder and loads a small home-screen ad into it.
          vb.child(R.id.ad_view).findView(CricketAdView.class).
              loadAd(CricketAdView.AdType.TABLET_225x125, CricketAdView.ScreenType.HOME);
        }
          break;

      }
    }
  }

  /**
   * Only a change to false alters rows now: a trailing progress row (view type 4) is removed and
   * the list redrawn. Setting true adds no row until the next setupData.
   */
  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
    if (this.hasMore == false) {
      if (rows.size() > 0) {
        PanelRow pr = rows.get(rows.size() - 1);
        if (pr.hasCells() && pr.viewType == 4) {
          rows.remove(rows.size() - 1);
          notifyDataSetChanged();
        }
      }
    }
  }

  /**
   * One tile placed in a row: its template tile, the video for video tiles (null for others), a
   * tag, and a kind the constructor derives from type and size.
   */
  public static class TileCell {

    public static final int KIND_SMALL = 0;
    public static final int KIND_LARGE = 1;
    public static final int KIND_FULL_WIDTH_AD = 3;
    public static final int KIND_SMALL_AD = 4;
    public static final int KIND_PROGRESS = 6;
    public Tile tile;
    public Video video;
    /**
     * Stays small for a video tile sized neither large nor small, and for any unrecognised tile
     * type.
     */
    public int kind = KIND_SMALL;
    public String tag;

    public TileCell(Video v, Tile t, String tag) {
      this.tile = t;
      this.video = v;
      this.tag = tag;
      // Type and size are matched ignoring case. Any ad not sized full-width becomes a small ad,
      // so an ad tile of size "small" maps to KIND_SMALL_AD.
      if (t.type.equalsIgnoreCase("video")) {
        if (t.size.equalsIgnoreCase("large")) {
          kind = KIND_LARGE;
        } else if (t.size.equalsIgnoreCase("small")) {
          kind = KIND_SMALL;
        }
      } else if (t.type.equalsIgnoreCase("ad")) {
        if (t.size.equalsIgnoreCase("full-width")) {
          kind = KIND_FULL_WIDTH_AD;
        } else {
          kind = KIND_SMALL_AD;
        }
      } else if (t.type.equalsIgnoreCase("progress")) {
          kind = KIND_PROGRESS;
      }
    }
  }

}
