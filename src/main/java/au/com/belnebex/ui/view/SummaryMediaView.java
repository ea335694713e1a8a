/*
 * Shows a media summary: a featured item in a two-by-two tile, or an empty-state label when there
 * is none, followed by a grid of smaller tiles for the remaining items. bindMedia decides which
 * sections show and builds the tiles. layoutTiles then sizes each tile from its row and column
 * span and adds them to the grid. The click listener passed to bindMedia is kept in a field and
 * handed to the featured tile and to each grid tile it creates.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridLayout;

import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.tiles.BaseMediaTile;
import au.com.belnebex.ui.tiles.TileView;
import au.com.belnebex.ui.tiles.TwoByTwoMediaTile;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.bralevik.common.ui.widget.PagerScrollView;

import java.util.ArrayList;
import java.util.List;

public class SummaryMediaView extends PagerScrollView {

    public SummaryMediaView(Context context) {
        super(context);
        initView();
    }

    public SummaryMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SummaryMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private ViewBuilder binder;

    /**
     * Every constructor calls this, so binder is set before bindMedia can run.
     */
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_summary_media, this, true);
        binder = new ViewBuilder(this);
    }

    /**
     * With featuredItems set, item 0 goes to the large tile, so the list must hold at least one
     * item. Without it, every item is a grid candidate and the empty label shows.
     * gridViewMediaSize caps how many grid tiles are built: with 5 items, featured on and a cap of
     * 3, item 0 is featured, items 1 to 3 become tiles and item 4 is dropped.
     */
    public void bindMedia(UiListener uiListener, List<MediaItem> mediaItems, boolean featuredItems, String noItemsLabel, int gridViewMediaSize) {

        mediaClickListener = uiListener;
        int begin = 0;
        // True when at least one item is left for the grid after the featured one is taken.
        boolean hasMediaGrid = (featuredItems && mediaItems.size() > 1) || (!featuredItems && mediaItems.size() > 0);

        if (featuredItems) {
            TwoByTwoMediaTile tile = binder.child(R.id.wrap_article).findView(TwoByTwoMediaTile.class);
            binder.child(R.id.wrap_article).gone(false);
            binder.child(R.id.empty_view).gone(true);
            tile.setMedia(mediaItems.get(begin++));
            tile.setMediaClickListener(this.mediaClickListener);
        } else {
            binder.child(R.id.wrap_article).gone(true);
            binder.child(R.id.empty_view).gone(false);
            binder.child(R.id.empty_view).text(noItemsLabel);
        }

        if (hasMediaGrid) {
            binder.child(R.id.media_header_separator).gone(false);
            binder.child(R.id.media_header).gone(false);
            binder.child(R.id.media_header).textResource(R.string.summary_latest_news);
            GridLayout grid = binder.child(R.id.container_media_info).findView(GridLayout.class);
            List<TileView> tiles = new ArrayList<>();
            int quantity = mediaItems.size();
            // The loop still walks every item but adds a tile only while the cap is above zero. A
            // cap of zero or less leaves the list empty, and layoutTiles then returns without
            // clearing the grid.
            for (int i = begin; i < quantity; i++) {
                if (gridViewMediaSize > 0) {
                    --gridViewMediaSize;
                    MediaItem mediaItem = mediaItems.get(i);
                    BaseMediaTile tile = new BaseMediaTile(getContext(), this.mediaClickListener);
                    tile.setMedia(mediaItem);
                    tiles.add(tile);
                }
            }
            layoutTiles(tiles, grid);
        }

    }

    private UiListener mediaClickListener;

    /**
     * Clears the parent and adds each tile with a fixed size and a one-gutter margin on all four
     * sides. An empty or null list leaves the existing children in place.
     */
    private void layoutTiles(List<TileView> inputTiles, ViewGroup parentView) {
        if (inputTiles == null || inputTiles.size() == 0) {
            return;
        }

        int width = CommonUtils.dpToPx(getContext(), 278);
        int height = CommonUtils.dpToPx(getContext(), 252);
        int gutter = CommonUtils.dpToPx(getContext(), 16);

        if (CommonUtils.isNarrowScreen(getContext())) {
            // On narrow screens a column is a quarter of the screen width minus two and a half
            // gutters. With a 1600 px screen and a 32 px gutter that is 400 - 64 - 16 = 320 px.
            width = (CommonUtils.getScreenWidth(getContext()) / 4) - (2 * gutter) - (gutter / 2);
        }

        parentView.removeAllViews();
        for (TileView tile : inputTiles) {
            // Each TileView must also be a ViewGroup or this cast throws.
            ViewGroup tileView = (ViewGroup) tile;

            // A tile spanning more than one row or column gets one extra gutter per row or column.
            // A tile one row high and two columns wide at the default sizes comes to about 2 × 278
            // + 2 × 16 = 588 dp wide and 252 dp high.
            int rowGap = (tile.getRows() > 1) ? tile.getRows() * gutter : 0;
            int colGap = (tile.getColumns() > 1) ? tile.getColumns() * gutter : 0;

            int tileWidth = tile.getColumns() * width;
            int tileHeight = tile.getRows() * height;

            ViewGroup.MarginLayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = tileWidth + colGap;
            layoutParams.height = tileHeight + rowGap;

            layoutParams.topMargin = gutter;
            layoutParams.bottomMargin = gutter;
            layoutParams.leftMargin = gutter;
            layoutParams.rightMargin = gutter;

            tileView.setLayoutParams(layoutParams);
            parentView.addView(tileView);
        }
    }
}
