/*
 * Turns panel layouts into PanelBinder rows filled with tile views; each layout is a list of
 * tiles, and each tile names a content type and a size. buildTiles first drops panels whose cells
 * do not line up or that exceed the column count. It then walks the remaining tiles in order,
 * takes the next unused item from the matching content list, and passes it to a create method
 * chosen by size. A tile that cannot be built throws IllegalTileException, which discards its
 * whole panel. buildTilesWithAds is a narrower pass for videos and ads that numbers every tile
 * slot.
 */
package au.com.belnebex.api.controller.panel;

import android.content.Context;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.IllegalTileException;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.controller.match.SeriesItem;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.TweetItem;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.Panel;
import au.com.belnebex.api.model.Tile;
import au.com.belnebex.api.model.Tweet;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.binder.PanelBinder;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.listener.MatchSelectListener;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.ui.tiles.BannerAdTile;
import au.com.belnebex.ui.tiles.BaseMediaTile;
import au.com.belnebex.ui.tiles.ConfigurableAdTile;
import au.com.belnebex.ui.tiles.LargeAdTile;
import au.com.belnebex.ui.tiles.LiveVideoScoreTile;
import au.com.belnebex.ui.tiles.MoreNewsTile;
import au.com.belnebex.ui.tiles.ScoreTile;
import au.com.belnebex.ui.tiles.SingleCellTile;
import au.com.belnebex.ui.tiles.TileView;
import au.com.belnebex.ui.tiles.TweetTile;
import au.com.belnebex.ui.tiles.TwoByOneMediaTile;
import au.com.belnebex.ui.tiles.TwoByOneScoreTile;
import au.com.belnebex.ui.tiles.TwoByTwoMediaTile;
import au.com.belnebex.ui.view.CricketAdView;
import au.com.belnebex.util.CommonUtils;

import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PanelTileBuilder {

    private static final String TAG = "a";
    /**
     * Holds -1 until getColumnCount finds a medium or large screen. Once set, it is never reset in
     * this class, so every caller shares it for the life of the process.
     */
    private static int cachedTileColumns = -1;

    /**
     * Only scores are given, so match tiles are filled. Tiles of other content types add nothing,
     * because their fallback needs news. Ad and more_news_button tiles are still built.
     */
    public static List<ItemBinder> buildScoresTiles(Context context, List<Panel> panels, List<Match> scores, MatchCardClickListener listener) {
        return buildTiles(context, CricketAdView.ScreenType.SCORES, panels, null, scores, null, null, null, null, null, listener, null, null,false);
    }

    /**
     * News is the only list here, so every tile whose type is not ad or more_news_button takes the
     * next article until the list runs out.
     */
    public static List<ItemBinder> buildNewsTiles(Context context, List<Panel> panels, List<NewsArticle> news, MediaItemListener listener) {
        return buildTiles(context, CricketAdView.ScreenType.NEWS, panels, null, null, news, null, null, null, null, null, listener, null, false);
    }

    /**
     * With only videos given, video tiles are filled. A tile of any other content type adds
     * nothing, since the article fallback has no news list.
     */
    public static List<ItemBinder> buildVideoTiles(Context context, List<Panel> panels, List<Video> videos, VideoClickListener videoListener) {
        return buildTiles(context, CricketAdView.ScreenType.VIDEO, panels, null, null, null, null, videos, null, null, null, null, videoListener, false);
    }

    /**
     * Content lists are consumed in order across all panels: each counter keeps its position from
     * one panel to the next. Any of the content lists may be null; a null list is treated as
     * having no items.
     */
    public static List<ItemBinder> buildTiles(Context context, CricketAdView.ScreenType screenType, List<Panel> panels, List<SeriesItem> series, List<Match> scores, List<NewsArticle> news, List<Tweet> tweets, List<Video> videos, MatchSelectListener seriesListener, View.OnClickListener tweetListener, MatchCardClickListener scoreListener, MediaItemListener newsListener, VideoClickListener videoListener,boolean showAd) {

        List<ItemBinder> items = new ArrayList<>();

        // Oversized panels are removed from the caller's own list, and the loop below runs over
        // what is left.
        panels = removeOversizedPanels(panels);

        // adAdded starts true when no ad is wanted and turns true after the first injected ad, so
        // at most one ad is placed across all panels. Panels of two or fewer tiles never match,
        // because findAdInsertIndex gives -1 for them.
        boolean adAdded = !showAd;
        int seriesIndex = 0, scoreIndex = 0, tweetIndex = 0, newsIndex = 0, videoIndex = 0;
        for (Panel panel: panels) {
            try {
                PanelBinder panelItem = new PanelBinder(context);
                for (int i = 0; i < panel.tiles.size(); i++) {
                    Tile tile = panel.tiles.get(i);
                    // show one ad before the second to last tile of the first panel with more than two tiles;
                    // the following tile is skipped
                    if(!adAdded && i == findAdInsertIndex(panel)){
                        panelItem.addTile(createAdTile(context, tile.size, screenType));
                        // The tile fetched for this index still runs through the branches below.
                        // For tiles A, B, C, D the panel gets A, B, an ad sized like C, then C,
                        // and the increment makes the loop end before D.
                        i++;
                        adAdded = true;
                    }


                    // tile.type must be non-null, since equals is called on it and a
                    // NullPointerException is not caught here. A content branch only fires while
                    // its list has items left. Once scores run out, for example, a later match
                    // tile falls to the final else and takes the next article instead, or adds
                    // nothing if news is also used up.
                    if (tile.type.equals("series") && series != null && seriesIndex < series.size()) {
                        panelItem.addTile(createSeriesTile(context, series.get(seriesIndex), tile.size, seriesListener));
                        seriesIndex++;
                        tile.type = "series";
                    } else if (tile.type.equals("article") && news != null && newsIndex < news.size()) {
                        panelItem.addTile(createArticleTile(context, news.get(newsIndex), tile.size, newsListener));
                        newsIndex++;
                    } else if (tile.type.equals("match") && scores != null && scoreIndex < scores.size()) {
                        panelItem.addTile(createScoreTile(context, scores.get(scoreIndex), tile.size, scoreListener));
                        scoreIndex++;
                    } else if (tile.type.equals("video") && videos != null && videoIndex < videos.size()) {
                        panelItem.addTile(createVideoTile(context, videos.get(videoIndex), tile.size, videoListener));
                        videoIndex++;
                    } else if (tile.type.equals("tweet") && tweets != null && tweetIndex < tweets.size()) {
                        panelItem.addTile(createTweetTile(context, new TweetItem(tweets.get(tweetIndex)), tile.size, tweetListener));
                        tweetIndex++;
                    } else if (tile.type.equals("ad")) {
                            panelItem.addTile(createAdTile(context, tile.size, screenType));
                    }else if(tile.type.equals("more_news_button")){
                        panelItem.addTile(createMoreNewsButtonTile(context, tile.size, tweetListener));
                    }else{
                        if (news != null && newsIndex < news.size()) {
                            panelItem.addTile(createArticleTile(context, news.get(newsIndex), tile.size, newsListener));
                            newsIndex++;
                        }
                    }
                }
                items.add(panelItem);
            } catch (IllegalTileException ex) {
                // Counters already advanced for tiles before the failing one are not rolled back.
                // The items those tiles took are therefore skipped rather than moved to the next
                // panel.
                OmLogger.debug(TAG, "Ignoring invalid panel. Reson:" + ex.getMessage());
            }
        }
        return items;
    }

    /**
     * Unlike buildTiles, this keeps every panel, has no article fallback and calls videos.size()
     * directly, so videos must be non-null. Tiles that are neither video nor ad add nothing but
     * still take a number.
     */
    public static List<ItemBinder> buildTilesWithAds(Context context, CricketAdView.ScreenType screenType, List<Panel> panels, List<Video> videos, VideoClickListener videoListener, CricketAdView.AdClickListener adClickListener) {

        List<ItemBinder> items = new ArrayList<>();

        int videoIndex = 0;
        int index = 0;
        for (Panel panel: panels) {
            try {
                PanelBinder panelItem = new PanelBinder(context);
                for (int i = 0; i < panel.tiles.size(); i++) {
                    // index is raised before use and never reset, so slots are numbered from 1
                    // across all panels. Panels [video, ad] and [video] give 1, 2 and 3, and the
                    // ad gets 2.
                    index++;

                    Tile tile = panel.tiles.get(i);
                    if (tile.type.equals("video") && videoIndex < videos.size()) {
                        panelItem.addTile(createIndexedVideoTile(context, videos.get(videoIndex), tile.size, videoListener, index));
                        videoIndex++;
                    } else if (tile.type.equals("ad")) {
                        panelItem.addTile(createIndexedAdTile(context, tile.size, screenType, adClickListener, index));
                    }
                }
                items.add(panelItem);
            } catch (IllegalTileException ex) {
                OmLogger.debug(TAG, "Ignoring invalid panel. Reson:" + ex.getMessage());
            }
        }
        return items;
    }

    /*
     * Removes panels that don't fit the screen dimension. Returns only the ones that can go on the screen.
     *
     */
    private static List<Panel> removeOversizedPanels(List<Panel> panels) {
        for (Iterator<Panel> iterator = panels.iterator(); iterator.hasNext();) {
            Panel panel = iterator.next();
            int panelCellCount = 0;
            boolean removed = false;
            for (Tile tile : panel.tiles) {
                panelCellCount += tile.getSize();
                if (panelCellCount % 2 == 1 && tile.getSize() != 1) {
                    iterator.remove();
                    // removed keeps the width check below from calling iterator.remove a second
                    // time for the same panel, which Iterator rejects with IllegalStateException.
                    removed = true;
                    break;
                }
            }
            if (!removed && panelCellCount > getColumnCount(CricketApp.getInstance())) {
                iterator.remove();
            }
        }
        return panels;
    }

    /**
     * Gives size - 2 for a panel of three or more tiles, for example 1 for three tiles or 3 for
     * five. Otherwise it gives -1, which no loop index equals.
     */
    private static int findAdInsertIndex(Panel panel){
        int size = panel.tiles.size() ;
        int position = -1;
        if(size > 2){
            // index ranges from 0 - n-1.
            // we don't want to insert the ad in first or last tile.
            position =  size - 2;
        }
        return  position;
    }

    /**
     * Any size other than small throws, which discards the whole panel in the callers.
     */
    private static TileView createTweetTile(Context context, TweetItem item, String size, View.OnClickListener listener) throws IllegalTileException {
        if (size.equals(Tile.SIZE_SMALL)) {
            return new TweetTile(context, item, listener);
        } else {
            throw new IllegalTileException("Only small tweet tiles are supported");
        }
    }
    /**
     * Maps small, medium and large to the three ad tile classes; any other size string throws.
     */
    private static TileView createAdTile(Context context, String size, CricketAdView.ScreenType screenType) throws IllegalTileException {
        if (size.equals(Tile.SIZE_SMALL)) {
            return new ConfigurableAdTile(context, screenType);
        } else if (size.equals(Tile.SIZE_MEDIUM)) {
            return new BannerAdTile(context, screenType);
        } else if (size.equals(Tile.SIZE_LARGE)) {
            return new LargeAdTile(context, screenType);
        } else {
            throw new IllegalTileException("Invalid tile size.");
        }
    }


    private static TileView createIndexedAdTile(Context context, String size, CricketAdView.ScreenType screenType, CricketAdView.AdClickListener adClickListener, int index) throws IllegalTileException {
        TileView tile;
        if (size.equals(Tile.SIZE_SMALL)) {
            tile =  new ConfigurableAdTile(context, screenType);
        } else if (size.equals(Tile.SIZE_MEDIUM)) {
            tile =  new BannerAdTile(context, screenType);
        } else if (size.equals(Tile.SIZE_LARGE)) {
            tile =  new LargeAdTile(context, screenType);
        } else {
            throw new IllegalTileException("Invalid tile size.");
        }

        // The cast relies on each of the three ad tile classes being a CricketAdView. The slot
        // number from buildTilesWithAds is passed along with the listener.
        CricketAdView adView = (CricketAdView) tile;
        adView.setAdClickListener(index, adClickListener);
        return tile;

    }

    private static TileView createMoreNewsButtonTile(Context context, String size, View.OnClickListener listener) throws IllegalTileException {
        if (size.equals(Tile.SIZE_SMALL)) {
            return new MoreNewsTile(context, listener);
        } else {
            throw new IllegalTileException("Only small more news button tiles are supported");
        }
    }

    private static TileView createScoreTile(Context context, Match match, String size, MatchCardClickListener listener) throws IllegalTileException {
        // The controller is created before the size is checked, so it is built even when an
        // unknown size then throws.
        MatchController controller = new MatchController(match, listener);
        ScoreTile tile;
        if (size.equals(Tile.SIZE_SMALL)) {
            tile = new ScoreTile(context);
        } else if (size.equals(Tile.SIZE_MEDIUM)) {
            tile = new TwoByOneScoreTile(context);
        } else if (size.equals(Tile.SIZE_LARGE)) {
            tile = new LiveVideoScoreTile(context);

            // A match counts as live when it is neither upcoming nor completed. Only for a live
            // match whose first live stream has an id is the scoreboard hidden, and the value
            // passed is always true at that point.
            final boolean matchLive = !controller.isUpcoming() && !controller.isCompleted();
            if (matchLive && controller.getMatch() != null
                    && controller.getMatch().liveStreams != null && !controller.getMatch().liveStreams.isEmpty()
                    && controller.getMatch().liveStreams.get(0).id != null ) {
                controller.setScoreboardHidden(matchLive);
            }

        } else {
            throw new IllegalTileException("Invalid tile size.");
        }
        tile.setup(controller);
        return tile;
    }

    /**
     * size is not used: every series item gets a SingleCellTile, and the listener is set on the
     * passed SeriesItem itself.
     */
    private static TileView createSeriesTile(Context context, SeriesItem series, String size, MatchSelectListener listener) throws IllegalTileException {
        SingleCellTile seriesTile = new SingleCellTile(context);
        series.setListener(listener);
        seriesTile.setup(series);
        return seriesTile;
    }

    private static TileView createVideoTile(Context context, Video video, String size, UiListener listener) throws IllegalTileException {
        BaseMediaTile tile = createMediaTile(context, size, listener);
        tile.setMedia(new VideoItem(video));
        return tile;
    }

    private static TileView createIndexedVideoTile(Context context, Video video, String size, UiListener listener, int index) throws IllegalTileException {
        BaseMediaTile tile = createMediaTile(context, size, listener);
        VideoItem videoItem = new VideoItem(video);
        // The tag is the slot number as a string, for example "3" for the third slot.
        videoItem.setTag(""+index);
        tile.setMedia(videoItem);
        return tile;
    }

    private static TileView createArticleTile(Context context, NewsArticle story, String size, UiListener listener) throws IllegalTileException {
        BaseMediaTile tile = createMediaTile(context, size, listener);
        tile.setMedia(new NewsArticleItem(story));
        return tile;
    }

    /**
     * Shared by video and article tiles: small, medium and large give one-cell, two-by-one and
     * two-by-two media tiles, and any other size throws.
     */
    private static BaseMediaTile createMediaTile(Context context, String size, UiListener listener) throws IllegalTileException {
        BaseMediaTile tile;
        if (size.equals(Tile.SIZE_SMALL)) {
            tile = new BaseMediaTile(context, listener);
        } else if (size.equals(Tile.SIZE_MEDIUM)) {
            tile = new TwoByOneMediaTile(context, listener);
        } else if (size.equals(Tile.SIZE_LARGE)) {
            tile = new TwoByTwoMediaTile(context, listener);
        } else {
            throw new IllegalTileException("Invalid tile size.");
        }
        return tile;
    }

    /**
     * Returns 8 on a large screen and 4 on a medium one, read from the cache after the first such
     * answer. On a smaller screen nothing is stored, so -1 is returned and the screen checks run
     * again on each call.
     */
    public static int getColumnCount(Context context) {

        if (cachedTileColumns != -1) {
            return cachedTileColumns;
        } else {
            if (CommonUtils.isAtLeastMediumScreen(context)) {
                if (CommonUtils.isLargeScreen(context)) {
                    cachedTileColumns = 8;
                } else {
                    cachedTileColumns = 4;
                }
            }
            return cachedTileColumns;
        }
    }
}
