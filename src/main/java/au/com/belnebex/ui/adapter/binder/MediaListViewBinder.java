/*
 * Shows one MediaItem as a MediaView or one of its subtypes. createView picks TwoByOneMediaTile
 * for TWO_BY_ONE, MediaFeaturedView for index 0 when featured is true, and a plain MediaView
 * otherwise, passing the click listener to each view's constructor. bindView sets the media
 * through the MediaView type, which all three views share.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.tiles.TwoByOneMediaTile;
import au.com.belnebex.ui.view.MediaFeaturedView;
import au.com.belnebex.ui.view.MediaView;

public class MediaListViewBinder implements ItemBinder {

    public enum MediaViewType {
        ONE_BY_ONE,
        TWO_BY_ONE
    }

    /**
     * Null when the two-argument constructor is used, which then behaves like ONE_BY_ONE.
     */
    private MediaViewType viewType;
    private MediaItem media;
    private UiListener clickListener;
    /**
     * True by default, so the two-argument constructor makes index 0 a featured view.
     */
    private boolean featured = true;

    public MediaListViewBinder(MediaItem media, UiListener clickListener) {
        this.media = media;
        this.clickListener = clickListener;
    }

    public MediaListViewBinder(MediaItem media, UiListener clickListener, boolean featured, MediaViewType viewType) {
        this(media, clickListener);
        this.featured = featured;
        this.viewType = viewType;
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {

        // Example: ONE_BY_ONE with featured true gives MediaFeaturedView at index 0 and MediaView
        // at index 1, while TWO_BY_ONE gives TwoByOneMediaTile at every index.
        if(viewType == MediaViewType.TWO_BY_ONE){
            return new TwoByOneMediaTile(inflater.getContext(), clickListener);
        } else if(index == 0 && featured) {
            return new MediaFeaturedView(inflater.getContext(), clickListener);
        } else {
            return new MediaView(inflater.getContext(), clickListener);
        }

    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        MediaView mediaView = (MediaView) view;

        // These casts only check the type expected for the chosen layout; setMedia then runs on
        // the same object either way.
        if(viewType == MediaViewType.TWO_BY_ONE){
            mediaView = (TwoByOneMediaTile) view;
        } else if(position == 0 && featured){
            mediaView = (MediaFeaturedView) view;
        }
        mediaView.setMedia(media);
    }
}
