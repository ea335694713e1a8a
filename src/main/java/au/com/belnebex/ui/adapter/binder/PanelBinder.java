/*
 * Collects TileView tiles for one panel row and places them in a GridLayout. As each tile arrives,
 * addTile checks it against a cell budget. bindView clears the grid, then sizes and adds every
 * stored tile in insertion order. The tile views belong to this binder rather than to the view
 * being bound, so binding the panel again moves each tile out of its old parent first.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.IllegalTileException;
import au.com.belnebex.api.controller.panel.PanelTileBuilder;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;
import au.com.belnebex.ui.tiles.TileView;
import au.com.belnebex.util.ViewUtils;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a panel of TileView views in a GridLayout. addTile keeps the tiles within the panel's cell
 * count.
 */
public class PanelBinder implements ItemBinder{

    private final static String LOG_TAG = "m";

    /**
     * getTiles returns this same list, not a copy.
     */
    ArrayList<au.com.belnebex.ui.tiles.TileView> tiles = new ArrayList<>();
    private int margin;
    /**
     * Sum of columns × rows over every tile added; only addTile changes it.
     */
    private int usedCells = 0;

    public PanelBinder(Context context) {
        super();
        // Gap of 3 dp on every side of each tile, converted once to pixels.
        margin = CommonUtils.dpToPx(context, 3.0F);
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        // The root of layout_panel must be a GridLayout, since bindView gives its children
        // GridLayout.LayoutParams.
        return (GridLayout) inflater.inflate(R.layout.layout_panel, null);
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        ViewGroup v = (ViewGroup) view;
        // Clearing first stops a rebind from adding duplicates; the stored tiles are then added
        // back.
        v.removeAllViews();

        for(int i = 0; i < tiles.size(); i++){
            TileView tile = tiles.get(i);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // An UNDEFINED start lets GridLayout place each tile in the next free spot; the span
            // is the tile's column count and row count.
            layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, tile.getColumns());
            layoutParams.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, tile.getRows());
            int rowMargin = 0;
            int columnMargin = 0;

            if (tile.getRows() > 1) {
                // Only multi-cell tiles get extra size: 3 dp for each spanned row or column.
                rowMargin = tile.getRows() * 3;
            }
            if (tile.getColumns() > 1) {
                columnMargin = tile.getColumns() * 3;
            }

            // tile size in dp, plus the gaps a multi-cell tile spans
            layoutParams.width = CommonUtils.dpToPx(context, (tile.getColumns() * 292) + columnMargin);
            // Example: a 2×1 tile gets width 2*292+6 = 590 dp and height 202 dp, each converted to
            // pixels.
            layoutParams.height = CommonUtils.dpToPx(context, (tile.getRows() * 202) + rowMargin);

            // Every side gets the same margin, set in the constructor.
            layoutParams.topMargin = margin;
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.bottomMargin = margin;


            ((View) tile).setLayoutParams(layoutParams);
            // A tile still held by an earlier parent is detached first. A failed add is logged at
            // verbose level and the loop goes on with the next tile.
            if (((View) tile).getParent() instanceof ViewGroup) {
                ((ViewGroup) ((View) tile).getParent()).removeView((View) tile);
            }
            try {
                ((ViewGroup) view).addView((View) tile);
            } catch (Exception exception){
                OmLogger.verbose(LOG_TAG, exception.toString());
            }
        }
    }

    public List<TileView> getTiles() {
        return tiles;
    }

    public void addTile(TileView tile) throws IllegalTileException {
        // Number of cells this tile takes, e.g. 2 for a 2×1 tile.
        int count = tile.getColumns() * tile.getRows();
        // An odd used count means a single cell is open, and only a 1×1 tile may go there.
        // Example: with usedCells at 1, a 2×1 tile throws, while a 1×1 tile brings usedCells to 2.
        if(usedCells % 2 ==1 && count != 1) {
            throw new IllegalTileException("There is a 1x1 spot that you need to fill before inserting this larger tile");
        }
        // Capacity is whatever PanelTileBuilder.getColumnCount returns for the app instance.
        // Example: with a capacity of 4 and 2 cells used, a 2×2 tile of 4 cells throws, since 6 >
        // 4.
        if(usedCells + count > PanelTileBuilder.getColumnCount(CricketApp.getInstance())) {
            throw new IllegalTileException("There is not enough room in the panel to fit this tile");
        }
        // The count and the list change only after both checks pass, so a rejected tile leaves the
        // panel as it was.
        usedCells += count;

        tiles.add(tile);
    }
}
