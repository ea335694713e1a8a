/*
 * Two-column, one-row media tile that inflates view_media_two_by_one on a white background. After
 * the base media binding, it fills the extra summary text view.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.ui.listener.UiListener;

import com.cricketnetwork.R;

public class TwoByOneMediaTile extends BaseMediaTile implements TileView
{


    public TwoByOneMediaTile(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public TwoByOneMediaTile(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TwoByOneMediaTile(Context context, UiListener uiListener)
    {
        super(context, uiListener);
    }

    @Override
    public void setMedia(MediaItem mediaItem) {
        super.setMedia(mediaItem);
        TextView txtSummary = (TextView) findViewById(R.id.txt_media_summary);
        // This needs a non-null item and a txt_media_summary view in the inflated layout. The
        // tablet subclass's layout must provide that view too.
        txtSummary.setText(mediaItem.getSummary());
    }

    @Override
    protected void inflateLayout() {
        // Subclasses that override this must still inflate a layout containing txt_media_summary,
        // because setMedia looks it up.
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_two_by_one, this, true);
        this.setBackgroundColor(Color.WHITE);
    }

    @Override
    public int getColumns() {
        return 2;
    }

    @Override
    public int getRows() {
        return 1;
    }
}
