/*
 * Fills a MediaFeaturedView with one article from a NewsPagingController. On every bind it reads
 * the article at the adapter position, wraps it in a NewsArticleItem, sets the header to the
 * media_news string and attaches the click listener, so a recycled view picks up the current row's
 * article.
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
import au.com.belnebex.ui.view.MediaFeaturedView;

import com.cricketnetwork.R;

public class FeaturedNewsBinder implements ItemBinder {

    private NewsPagingController feed;
    private MediaItemListener clickListener;

    public FeaturedNewsBinder(NewsPagingController feed, MediaItemListener clickListener) {
        this.feed = feed;
        this.clickListener = clickListener;
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        // Uses the parent's context, so parent must not be null here.
        return new MediaFeaturedView(parent.getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        MediaFeaturedView featuredView = (MediaFeaturedView) view;
        // No offset is applied: position 0 reads article 0.
        featuredView.setMedia(new NewsArticleItem(feed.getArticle(position)));
        featuredView.setFeatureHeader(context.getString(R.string.media_news));
        featuredView.setMediaClickListener(clickListener);
    }
}
