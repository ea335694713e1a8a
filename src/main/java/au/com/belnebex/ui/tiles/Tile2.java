package au.com.belnebex.ui.tiles;

/**
 * A tile's footprint in grid cells: columns wide, rows tall.
 */
public interface Tile2
{
    public int getColumns();

    public int getRows();
}
