/*
 * Fills a MediaFeaturedView with one video from a MatchVideosController. On every bind it reads
 * the video at the adapter position, wraps it in a VideoItem, sets the header to the media_video
 * string and attaches the click listener, so a recycled view shows the current row's video.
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
import au.com.belnebex.ui.view.MediaFeaturedView;

import com.cricketnetwork.R;

public class FeaturedVideoBinder implements ItemBinder {
    private MatchVideosController feed;
    private VideoClickListener clickListener;

    public FeaturedVideoBinder(MatchVideosController feed, VideoClickListener clickListener) {
        this.feed = feed;
        this.clickListener = clickListener;
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        // Takes the context from parent, which must therefore be non-null.
        return new MediaFeaturedView(parent.getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        MediaFeaturedView featuredView = (MediaFeaturedView) view;
        // Position maps straight to the video index: position 0 shows video 0.
        featuredView.setMedia(new VideoItem(feed.getVideo(position)));
        featuredView.setFeatureHeader(context.getString(R.string.media_video));
        featuredView.setMediaClickListener(clickListener);
    }
}
