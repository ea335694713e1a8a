/*
 * Lays out a news feed as a staggered grid by pouring articles into a panel template loaded from a
 * JSON asset. setArticles triggers buildItems, which turns template tiles and overflow articles
 * into FeedItems, each carrying a view type from 0 to 6. onCreateViewHolder picks a holder class
 * by that type, and onBindViewHolder sets the cell's span and height from it and then binds the
 * item. When binding reaches the last two cells, it asks the load-more listener for more; the
 * loadingMore flag blocks repeat requests until the next rebuild. A trailing progress cell is kept
 * while showProgress is true.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.Panel;
import au.com.belnebex.api.model.PanelList;
import au.com.belnebex.api.model.Tile;
import au.com.belnebex.ui.adapter.binder.BinderViewHolder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.view.CricketAdView;
import au.com.belnebex.ui.view.NewsMediaItemView;
import au.com.belnebex.ui.view.NewsMediaView;
import au.com.belnebex.ui.view.OneByOneNewsMediaCard;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.PanelJsonLoader;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.google.gson.reflect.TypeToken;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

public class NewsFeedAdapter extends RecyclerView.Adapter<BinderViewHolder> {
  /**
   * All size fields below are pixel values, converted once in the constructor from dp or from a
   * dimension resource.
   */
  private final int gapSize;
  private final int largeWidth;
  private final int smallHeight;
  private final int mediumHeight;
  private final int featureHeight;
  private final int fullWidth;
  private final int halfHeight;
  private final int largeHeight;
  private final MediaListAdapter.ScrollEndListener loadMoreListener;
  private Context context;
  private List<NewsArticle> articles;
  private List<Panel> panels;
  /**
   * Rebuilt in place by buildItems; its position indexes are the adapter positions.
   */
  private List<FeedItem> items;
  private Handler handler;
  private MediaItemListener clickListener;
  private boolean showProgress = true;
  /**
   * Kept as a field so that the same Runnable instance can be removed from the handler before it
   * is posted again.
   */
  private Runnable refreshTask = () -> this.refresh();
  private boolean loadingMore;

  public NewsFeedAdapter(
      Context context,
      MediaItemListener clickListener,
      MediaListAdapter.ScrollEndListener loadMoreListener, Handler handler) {
    this.context = context;
    this.clickListener = clickListener;
    this.handler = handler;
    PanelJsonLoader<PanelList> loader = new PanelJsonLoader<>(new TypeToken<PanelList>() {
    });
    // The panel template is read once, here; later calls to setArticles reuse the same panels.
    PanelList panelList = loader.parseJson(loader.loadJsonFromAsset("json/panels-news1.json"));
    panels = panelList.panels;
    items = new ArrayList<>();
    this.loadMoreListener = loadMoreListener;
    gapSize = CommonUtils.dpToPx(context, 10f);
    largeWidth = CommonUtils.dpToPx(context, 300f);
    smallHeight = CommonUtils.dpToPx(context, 90f);
    mediumHeight = CommonUtils.dpToPx(context, 120f);
    featureHeight = (int) context.getResources().getDimension(R.dimen.tablet_feature_news_cell_height);
    fullWidth = CommonUtils.getScreenWidth(context);
    halfHeight = CommonUtils.dpToPx(context, 150f);
    largeHeight = CommonUtils.dpToPx(context, 300f);
  }

  private void refresh() {
    buildItems();
    notifyDataSetChanged();
  }

  /**
   * The viewType values come from FeedItem: 0 small, 1 large and 2 feature articles, 3 full-width
   * ad, 4 one-by-one ad, 5 empty spacer, 6 progress.
   */
  @Override public BinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    BinderViewHolder holder = null;
    switch (viewType) {
      case 0:
        // Types 0 to 2 share ArticleViewHolder, which casts its view to NewsMediaView, so each
        // view built here must be usable as a NewsMediaView.
        OneByOneNewsMediaCard media = new OneByOneNewsMediaCard(context);
        holder = new SmallArticleViewHolder(media, clickListener);
        break;
      case 1:
        NewsMediaItemView mediaItemView = new NewsMediaItemView(context);
        holder = new LargeArticleViewHolder(mediaItemView, clickListener);
        break;
      case 2:
        NewsMediaView mediaView = new NewsMediaView(context);
        holder = new FeatureArticleViewHolder(mediaView, clickListener);
        break;
      case 3:
        // Inflating with a null parent leaves the view without LayoutParams; onBindViewHolder
        // supplies them.
        view = LayoutInflater.from(context).inflate(R.layout.view_full_width_ad, null);
        holder = new FullWidthAdViewHolder(view);
        break;
      case 4:
        view = LayoutInflater.from(context).inflate(R.layout.one_by_one_cell_ad, null);
        holder = new OneByOneAdViewHolder(view);
        break;
      case 5:
        view = new View(context);
        holder = new EmptyViewHolder(view);
        break;
      case 6:
        view = LayoutInflater.from(context).inflate(R.layout.view_pagination_progress, null);
        holder = new ProgressViewHolder(view);
        break;
    }

    // Blocking descendant focus means the cell as a whole takes focus instead of its inner
    // controls.
    if (holder.itemView instanceof ViewGroup) {
      ((ViewGroup) holder.itemView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    return holder;
  }

  @Override public void onBindViewHolder(BinderViewHolder vh, int position) {
    View view = vh.itemView;
    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
    // Views built in code or inflated without a parent have no LayoutParams on first bind, so
    // placeholder ones are made here and then given a span and height.
    if (lp == null) {
      lp = new StaggeredGridLayoutManager.LayoutParams(1, 1);
    }
    // With 20 items, binding position 18 or 19 fires onScrollEnd once; loadingMore then blocks
    // further calls until buildItems resets it. Once showProgress is false, no more loads are
    // requested.
    if (position >= getItemCount() - 2 && loadMoreListener != null && showProgress && !loadingMore) {
      loadMoreListener.onScrollEnd();
      loadingMore = true;
    }

    // Defaults for a view type outside 0 to 6.
    int height = mediumHeight;
    int span = 1;

    switch (getItemViewType(position)) {
      case 0:
        span = 1;
        height = largeWidth;
        break;
      case 1:
        span = 2;
        // A large tile spans two columns, and its height of two small-tile heights plus one gap (2
        // × 300dp + 10dp = 610dp) lines it up with two stacked rows of small tiles.
        height = largeWidth * 2 + gapSize;
        break;
      case 2:
        // Span 4 is the widest span used here; the feature, full-width ad, spacer and progress
        // cells take it.
        span = 4;
        height = featureHeight;
        break;
      case 3:
        span = 4;
        height = smallHeight;
        break;
      case 4:
        span = 1;
        height = largeWidth;
        break;
      case 5:
        span = 4;
        // The empty tile is a 1-pixel full-width spacer.
        height = 1;
        break;
      case 6:
        span = 4;
        height = mediumHeight;
        break;
    }

    lp.span = span;
    lp.height = height;
    vh.bind(items.get(position));
    view.setLayoutParams(lp);
  }

  /**
   * Returns -1 only when items is null, which the constructor rules out by setting it to an empty
   * list.
   */
  @Override public int getItemViewType(int position) {
    if (items != null) {
      return items.get(position).viewType;
    }
    return -1;
  }

  @Override public int getItemCount() {
    return items != null ? items.size() : 0;
  }

  /**
   * The first call, made while the feed is empty, rebuilds at once. Later calls post the rebuild
   * to the handler after removing any pending one, so a burst of calls ends in a single rebuild
   * that reads whatever list was set last.
   */
  public void setArticles(List<NewsArticle> articles) {
    this.articles = articles;
    if (items.size() != 0) {
      handler.removeCallbacks(refreshTask);
      handler.post(refreshTask);
    } else {
      refreshTask.run();
    }
  }

  /**
   * Walks the template panels in order. Each article tile takes the next article, ad and empty
   * tiles pass through with no article, and tiles of other types are dropped.
   */
  private void buildItems() {
    OmLogger.debug("@#$: TAG", "Before SetupData");
    int articleNumber = 0, smallCount = 0;
    boolean isFeaturePresent = false;
    int articleIndex = 0;
    List<FeedItem> localItems = new ArrayList();
    for (Panel panel : panels) {
      for (Tile tile : panel.tiles) {
        if (tile.type.equalsIgnoreCase("article")) {
          // Once the articles run out, the remaining article tiles of the panel are skipped, but
          // its ad and empty tiles are still added.
          if (articleIndex < articles.size()) {
            NewsArticle article = articles.get(articleIndex);
            FeedItem item;
            String sectionHeader;
            // The first extra-large tile is tagged news/feature and any later ones news/exclusive;
            // all other article tiles get a running number, so the first three are news/article-1
            // to news/article-3.
            if (tile.size.contentEquals("elarge")) {
              if (!isFeaturePresent) {
                isFeaturePresent = true;
                sectionHeader = "news/feature";
              } else {
                sectionHeader = "news/exclusive";
              }
            } else {
              articleNumber++;
              sectionHeader = "news/article-" + articleNumber;
            }
            item = new FeedItem(article, tile, sectionHeader);
            localItems.add(item);
            articleIndex++;
          }
        } else if (tile.type.equalsIgnoreCase("ad")) {
          localItems.add(new FeedItem(null, tile, ""));
        } else if (tile.type.equalsIgnoreCase("empty")) {
          localItems.add(new FeedItem(null, tile, ""));
        }
      }

      // This check runs only after a whole panel, so output stops at a panel boundary once every
      // article has been placed.
      if (articleIndex >= articles.size()) {
        break;
      }
    }

    // Articles beyond the panel layout are added as small tiles, with a full-width ad after every 12
    FeedItem item;
    // If the template held no article tiles, articleIndex is still 0 here and no overflow articles
    // are added. Example: 5 template article slots and 30 articles give 25 small tiles, with ads
    // after the 12th and the 24th.
    while (articleIndex > 0 && articleIndex < articles.size()) {
      smallCount++;
      articleNumber++;
      Tile tile = new Tile();
      tile.type = "article";
      tile.size = "small";
      String sectionHeader = "news/article-" + articleNumber;
      NewsArticle article = articles.get(articleIndex);
      item = new FeedItem(article, tile, sectionHeader);
      localItems.add(item);
      articleIndex++;
      if (smallCount == 12) {
        smallCount = 0;
        Tile adTile = new Tile();
        adTile.type = "ad";
        adTile.size = "full-width";
        localItems.add(new FeedItem(null, adTile, ""));
      }
    }
    // The progress tile always comes last, so setShowProgress can find it at the end of the list.
    if (showProgress) {
      Tile tile = new Tile();
      tile.type = "progress";
      tile.size = "full-width";
      localItems.add(new FeedItem(null, tile, ""));
    }

    // items is refilled in place rather than replaced, so this list object stays the one the
    // adapter reads from.
    items.clear();
    for (FeedItem feedItem : localItems) {
      items.add(feedItem);
    }
    // Reset here so the next scroll to the end can request another page.
    loadingMore = false;
    OmLogger.debug("@#$: TAG", "Before SetupData");
  }

  /**
   * Turning progress off removes the trailing progress cell right away; turning it back on adds
   * one only at the next rebuild. With false, it reads the last item, so at least one item must
   * exist.
   */
  public void setShowProgress(boolean showProgress) {
    this.showProgress = showProgress;
    if (!this.showProgress && items.get(items.size() - 1).tile.type.equalsIgnoreCase("progress")) {
      items.remove(items.size() - 1);
      notifyDataSetChanged();
    }
  }

  public class SmallArticleViewHolder extends ArticleViewHolder {

    public SmallArticleViewHolder(View v, MediaItemListener clickListener) {
      super(v, clickListener);
    }
  }

  public class LargeArticleViewHolder extends ArticleViewHolder {

    public LargeArticleViewHolder(View v, MediaItemListener clickListener) {
      super(v, clickListener);
    }
  }

  public class FeatureArticleViewHolder extends ArticleViewHolder {

    public FeatureArticleViewHolder(View v, MediaItemListener clickListener) {
      super(v, clickListener);
    }
  }

  /**
   * Article cells of every size share this binding; only the image size asked for differs by view
   * type.
   */
  public class ArticleViewHolder extends BinderViewHolder<FeedItem> {
    private NewsMediaView mediaView;
    private MediaItemListener clickListener;

    public ArticleViewHolder(View v, MediaItemListener clickListener) {
      super(v);
      this.mediaView = (NewsMediaView) v;
      this.clickListener = clickListener;
    }

    @Override public void bind(FeedItem data) {
      NewsArticleItem item = new NewsArticleItem(data.article);
      // The section string set in buildItems travels with the item as its tag.
      item.setTag(data.section);
      mediaView.setMediaClickListener(clickListener);
      mediaView.setMedia(item);
      int width = 0, height = 0;
      // Feature images are requested at full screen width by the feature height, large ones at
      // 600dp by 300dp, and small ones at 300dp by 150dp.
      if (data.viewType == 2) {
        width = fullWidth;
        height = featureHeight;
      } else if (data.viewType == 1) {
        width = largeHeight * 2;
        height = halfHeight * 2;
      } else if (data.viewType == 0) {
        width = largeHeight;
        height = halfHeight;
      }

      mediaView.loadImage(width, height);
    }
  }

  public class FullWidthAdViewHolder extends BinderViewHolder<FeedItem> {
    CricketAdView adView;

    public FullWidthAdViewHolder(View v) {
      super(v);
      this.adView = (CricketAdView) v.findViewById(R.id.ad_view);
    }

    @Override public void bind(FeedItem data) {
      // Each bind starts a fresh ad load, including when a holder is rebound to another position.
      adView.loadAd(CricketAdView.AdType.TABLET_1024x90, CricketAdView.ScreenType.GENERAL);
    }
  }

  public class OneByOneAdViewHolder extends BinderViewHolder<FeedItem> {
    CricketAdView adView;

    public OneByOneAdViewHolder(View v) {
      super(v);
      this.adView = (CricketAdView) v.findViewById(R.id.ad_view);
    }

    @Override public void bind(FeedItem data) {
      adView.loadAd(CricketAdView.AdType.TABLET_225x125, CricketAdView.ScreenType.HOME);
    }
  }

  public class EmptyViewHolder extends BinderViewHolder<FeedItem> {
    public EmptyViewHolder(View v) {
      super(v);
    }

    /**
     * Spacer cells carry no data; their only effect is the 1-pixel height set in onBindViewHolder.
     */
    @Override public void bind(FeedItem data) {

    }
  }

  public class ProgressViewHolder extends BinderViewHolder<FeedItem> {
    public ProgressViewHolder(View v) {
      super(v);
    }

    /**
     * The cell only shows the inflated progress layout; loading is started from onBindViewHolder,
     * not here.
     */
    @Override public void bind(FeedItem data) {

    }
  }

  /**
   * Maps a template tile to a view type, matching type and size without regard to case.
   */
  public static class FeedItem {
    public NewsArticle article;
    public Tile tile;
    public String section;
    public int viewType = 0;

    public FeedItem(NewsArticle article, Tile tile, String section) {
      this.tile = tile;
      this.article = article;
      this.section = section;
      // An article tile whose size is not elarge, large or small keeps the default type 0 and
      // shows as a small tile.
      if (tile.type.equalsIgnoreCase("article")) {
        if (tile.size.equalsIgnoreCase("elarge")) {
          viewType = 2;
        } else if (tile.size.equalsIgnoreCase("large")) {
          viewType = 1;
        } else if (tile.size.equalsIgnoreCase("small")) {
          viewType = 0;
        }
      } else if (tile.type.equalsIgnoreCase("ad")) {
        // Any ad size other than full-width becomes the one-by-one ad type 4.
        if (tile.size.equalsIgnoreCase("full-width")) {
          viewType = 3;
        } else {
          viewType = 4;
        }
      } else if (tile.type.equalsIgnoreCase("progress")) {
        viewType = 6;
      } else if (tile.type.equalsIgnoreCase("empty")) {
        viewType = 5;
      }
    }
  }
}
