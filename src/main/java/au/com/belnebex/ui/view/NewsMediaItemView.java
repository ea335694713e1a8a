/*
 * Variant of NewsMediaView that inflates the two-by-two news layout, adds the item's summary after
 * the base binding, and makes updateFeatured a no-op so no featured styling is applied.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;

import au.com.belnebex.api.controller.media.MediaItem;

import com.cricketnetwork.R;

public class NewsMediaItemView extends NewsMediaView {

    public NewsMediaItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.two_by_two_view_news_media, this, true);
    }

    @Override
    public void setMedia(MediaItem media) {
        super.setMedia(media);
        setSummary(media.getSummary());
    }

    @Override
    public void updateFeatured() {
        /* intentionally empty */
    }
}
