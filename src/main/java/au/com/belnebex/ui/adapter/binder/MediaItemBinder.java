/*
 * Fills MediaView rows from a MatchVideosController. On each bind the video is wrapped in a
 * VideoItem and the click listener is attached again.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.controller.media.MatchVideosController;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.ui.view.MediaView;

public class MediaItemBinder implements ItemBinder {

    private MatchVideosController feed;
    private VideoClickListener clickListener;

    public MediaItemBinder(MatchVideosController feed, VideoClickListener clickListener) {
        this.feed = feed;
        this.clickListener = clickListener;
    }


    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        return new MediaView(inflater.getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        MediaView mediaView = (MediaView) view;
        // Reads one video ahead of the position: position 0 shows video 1 and position 2 shows
        // video 3, so video 0 is never shown by this binder, and the feed must hold an entry at
        // position + 1.
        mediaView.setMedia(new VideoItem(feed.getVideo(position + 1)));
        mediaView.setMediaClickListener(clickListener);
    }
}
