/*
 * Shows one MediaItem in a row view chosen by MediaItemType, together with a navigation state. The
 * constructors chain from four arguments down to two, so itemType defaults to MEDIA_NEWS and
 * navState to NONE when they are not given. createView picks the view class and passes the click
 * listener to its constructor. bindView sets the media, the listener and navState through the
 * MediaNewsItemView type.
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
import au.com.belnebex.ui.view.HighlightVideoListItemView;
import au.com.belnebex.ui.view.MediaNewsItemView;
import au.com.belnebex.ui.view.MediaVideoItemView;

/**
 * Binds a MediaView with a media item, and a click listener
 */
public class MediaListViewBinderNew implements ItemBinder {

    public enum MediaItemType {
        MEDIA_NEWS,
        MEDIA_VIDEO,
        MEDIA_HIGHLIGHTS
    }

    /**
     * Passed as is to setMediaNavState on each bind; no logic in this class depends on its value.
     */
    public enum MEDIA_NAV_STATE {
        NONE,
        PLAYED,
        PLAYING
    }

    private MediaItemType itemType = MediaItemType.MEDIA_NEWS;
    private MediaItem media;
    private UiListener clickListener;

    private MEDIA_NAV_STATE navState = MEDIA_NAV_STATE.NONE;


    /**
     * Delegates to the three-argument constructor, then replaces the default NONE.
     */
    public MediaListViewBinderNew(MediaItem media, UiListener clickListener,
                                  MediaItemType itemType,
                                  MEDIA_NAV_STATE navState) {
        this(media, clickListener, itemType);
        this.navState = navState;
    }

    /**
     * Sets itemType after the two-argument constructor has stored the media and the listener.
     */
    public MediaListViewBinderNew(MediaItem media, UiListener clickListener, MediaItemType itemType) {
        this(media, clickListener);
        this.itemType = itemType;
    }

    public MediaListViewBinderNew(MediaItem media, UiListener clickListener) {
        this.media = media;
        this.clickListener = clickListener;
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        // MEDIA_HIGHLIGHTS gives HighlightVideoListItemView and MEDIA_VIDEO gives
        // MediaVideoItemView; MEDIA_NEWS shares the default branch and gives MediaNewsItemView.
        switch (itemType) {

            case MEDIA_HIGHLIGHTS:
                return new HighlightVideoListItemView(inflater.getContext(), clickListener);
            case MEDIA_VIDEO:
                return new MediaVideoItemView(inflater.getContext(), clickListener);
            case MEDIA_NEWS:
            default:
                return new MediaNewsItemView(inflater.getContext(), clickListener);
        }
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        // Whatever class createView chose is handled as a MediaNewsItemView here, and the listener
        // is set again on top of the one given to the constructor.
        MediaNewsItemView mediaView = (MediaNewsItemView) view;
        mediaView.setMedia(media);
        mediaView.setMediaClickListener(clickListener);
        mediaView.setMediaNavState(navState);
    }
}
