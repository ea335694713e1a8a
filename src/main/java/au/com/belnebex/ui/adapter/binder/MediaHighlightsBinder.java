/*
 * Shows one MediaItem in a HighlightVideoListItemView. The click listener goes in through the
 * view's constructor when the view is created, and bindView only sets the media, so a view keeps
 * the listener it was built with.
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

public class MediaHighlightsBinder implements ItemBinder {
    private MediaItem media;
    private UiListener clickListener;


    public MediaHighlightsBinder(MediaItem media, UiListener clickListener) {
        this.media = media;
        this.clickListener = clickListener;

    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        return new HighlightVideoListItemView(inflater.getContext(), clickListener);
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        HighlightVideoListItemView mediaView = (HighlightVideoListItemView) view;
        // The same media is set for every position.
        mediaView.setMedia(media);
    }
}
