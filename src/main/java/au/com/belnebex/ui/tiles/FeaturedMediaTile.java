/*
 * One-by-one media tile that binds an item through the base media view and then calls gone(false)
 * on a fixed set of header, gradient, image, icon, comment, premium and report children. It
 * inflates the same view_media_tile layout on white as its parent.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;
import android.view.LayoutInflater;

import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.UiListener;

import com.cricketnetwork.R;

public class FeaturedMediaTile extends BaseMediaTile
{

    public FeaturedMediaTile(Context context, UiListener uiListener)
    {
        super(context, uiListener);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_tile, this, true);
        setBackgroundResource(R.color.white);
    }

    @Override
    public void setMedia(MediaItem mediaItem) {
        super.setMedia(mediaItem);
        // These calls run after super.setMedia, so they are the last calls in this method to touch
        // these seven children, whatever the base binding did to them.
        ViewBuilder viewBuilder = new ViewBuilder(this);
        viewBuilder.child(R.id.txt_features_header).gone(false);
        viewBuilder.child(R.id.view_text_backgound_gradient).gone(false);
        viewBuilder.child(R.id.img_media).gone(false);
        viewBuilder.child(R.id.img_video_icon).gone(false);
        viewBuilder.child(R.id.txt_media_comments).gone(false);
        viewBuilder.child(R.id.text_premium).gone(false);
        viewBuilder.child(R.id.report_header).gone(false);
    }

    @Override
    public int getColumns() {
        return 1;
    }

    @Override
    public int getRows() {
        return 1;
    }


}
