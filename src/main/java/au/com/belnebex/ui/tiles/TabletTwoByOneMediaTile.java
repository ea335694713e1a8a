/*
 * Tablet variant of the two-by-one media tile that inflates view_tablet_media_two_by_one instead
 * of the phone layout.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;

import au.com.belnebex.ui.listener.UiListener;

import com.cricketnetwork.R;

public class TabletTwoByOneMediaTile extends TwoByOneMediaTile {
    public TabletTwoByOneMediaTile(Context context, UiListener uiListener) {
        super(context, uiListener);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tablet_media_two_by_one, this, true);
        this.setBackgroundColor(Color.WHITE);
    }

    /**
     * Leaving this empty means the base media binding never changes video icon visibility in this
     * layout.
     */
    @Override
    protected void setVideoIconVisible(boolean videoIconVisible) {
       // do nothing
    }

}
