/*
 * The tile gets the click listener in its constructor when it is created. bindView only sets the
 * stored media, which is the same for every position, so a recycled tile shows this binder's item
 * at any position it is bound to.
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
import au.com.belnebex.ui.tiles.BaseMediaTile;
import au.com.belnebex.ui.view.MediaView;

/**
 * Shows one MediaItem as a BaseMediaTile.
 */
public class MediaTileBinder implements ItemBinder {

    private MediaItem media;
    private UiListener clickListener;

    public MediaTileBinder(MediaItem media, UiListener clickListener) {
        this.media = media;
        this.clickListener = clickListener;
    }


    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        // index is ignored; every row from this binder uses the same tile class.
        return new BaseMediaTile(inflater.getContext(), clickListener);
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        // BaseMediaTile is cast to MediaView, so it must extend MediaView.
        MediaView mediaView = (MediaView) view;
        mediaView.setMedia(media);
    }
}
