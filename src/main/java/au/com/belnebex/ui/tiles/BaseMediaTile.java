/*
 * One-by-one media tile built on the shared media view. It supplies the view_media_tile layout on
 * a white background through inflateLayout, which the two-by-one, two-by-two and featured tiles
 * override to reuse the same media binding with other layouts.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.view.MediaFeaturedView;

import com.cricketnetwork.R;

public class BaseMediaTile extends MediaFeaturedView implements TileView
{


    public BaseMediaTile(Context context)
    {
        super(context);
    }

    public BaseMediaTile(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public BaseMediaTile(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BaseMediaTile(Context context, UiListener uiListener)
    {
        super(context, uiListener);
    }

    @Override
    protected void inflateLayout() {
        // Passing attachToRoot as true makes the inflated views children of this tile, so
        // findViewById on the tile can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_tile, this, true);
        setBackgroundResource(R.color.white);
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
