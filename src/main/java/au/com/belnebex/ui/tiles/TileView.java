/*
 * Contract that every grid tile implements to report how many columns and rows it spans.
 */
package au.com.belnebex.ui.tiles;

public interface TileView
{
    public int getColumns();

    public int getRows();
}
