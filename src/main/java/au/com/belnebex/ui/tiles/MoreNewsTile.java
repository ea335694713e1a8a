/*
 * Fixed one-by-one tile that inflates the tile_more_news layout and passes clicks on its
 * view_click child to the listener supplied by the caller.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cricketnetwork.R;

public class MoreNewsTile extends LinearLayout implements TileView
{


    public MoreNewsTile(Context context, OnClickListener onClickListener)
    {
        super(context);
        inflate(context, R.layout.tile_more_news, this);
        View view = findViewById(R.id.view_click);
        view.setOnClickListener(onClickListener);
        // The click target and the tile itself both carry MoreNewsTile.class as their tag, so a
        // listener shared with other tiles can recognise this one by comparing the tag.
        view.setTag(MoreNewsTile.class);
        this.setTag(MoreNewsTile.class);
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
