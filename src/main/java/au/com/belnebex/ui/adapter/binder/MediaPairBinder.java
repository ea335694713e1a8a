/*
 * Fills MediaView rows from a NewsPagingController, shifted by one so that the rows start at the
 * feed's second article. Each bind wraps the article and its id in a NewsArticleItem and attaches
 * the click listener again.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.NewsPagingController;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.view.MediaView;

public class MediaPairBinder implements ItemBinder {

    private NewsPagingController feed;
    private MediaItemListener clickListener;

    public MediaPairBinder(NewsPagingController feed, MediaItemListener clickListener) {
        this.feed = feed;
        this.clickListener = clickListener;
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        // Uses the parent's context, so parent must be non-null.
        return new MediaView(parent.getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        MediaView mediaView = (MediaView) view;

        // Example: position 0 reads article 1 and position 3 reads article 4. getArticle and
        // getArticleId use the same shifted index, so both refer to one article.
        position++;// skip the first article
        mediaView.setMedia(new NewsArticleItem(feed.getArticle(position), feed.getArticleId(position)));
        mediaView.setMediaClickListener(clickListener);
    }
}
