/*
 * One-by-one tile that reuses the series list item view unchanged and only adds the grid span.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;

import au.com.belnebex.ui.view.SeriesListItemView;

public class SingleCellTile extends SeriesListItemView implements TileView
{
    public SingleCellTile(Context context)
    {
        super(context);
    }

    @Override
    public int getColumns()
    {
        return 1;
    }

    @Override
    public int getRows()
    {
        return 1;
    }
}
