/*
 * Feeds a vertical list of news cards from a NewsSource: setArticles wraps each article as a
 * NewsArticleItem tagged with its 1-based position, and at most five are shown. The first row uses
 * the featured layout and the rest use the plain card, and both are bound through CardViewHolder
 * with the shared listener.
 */
package au.com.belnebex.components.home.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.view.MediaNewsItemView;

import java.util.ArrayList;
import java.util.List;

public class NewsCardAdapter extends RecyclerView.Adapter {

    /**
     * Cap on the number of rows; extra articles are kept but not shown.
     */
    private final int maxItems = 5;
    private List<MediaItem> items = new ArrayList<>();

    private UiListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder is a CardViewHolder, the featured one included, so the cast holds.
        bindItemViewHolder((CardViewHolder)holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CardViewHolder holder = createItemViewHolder(parent, viewType);
        // The card views are built in code, so the list's row width is given here.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    public NewsCardAdapter(UiListener listener) {
        this.listener = listener;
    }

    public void setArticles(NewsSource newsSource) {
        // Clearing first means a null or empty source leaves the list empty.
        this.items.clear();

        if (newsSource != null && newsSource.getArticles() != null && !newsSource.getArticles().isEmpty()) {
            // Tags count from 1, so the third article is tagged "3"; TopStoriesFragment puts this
            // tag in its click analytics label.
            int position = 1;
            for (NewsArticle newsArticle : newsSource.getArticles()) {
                NewsArticleItem mediaItem = new NewsArticleItem(newsArticle);
                mediaItem.setTag(""+position);
                items.add(mediaItem);
                position++;
            }
        }

        notifyDataSetChanged();
    }

    @NonNull
    public CardViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new FeaturedViewHolder(new FeaturedTopStoryView(parent.getContext()));
            case 1:
                return new CardViewHolder(new MediaNewsItemView(parent.getContext()));
        }
        // Reached only for view types other than 0 and 1, which getItemViewType never returns.
        return null;
    }

    public void bindItemViewHolder(@NonNull CardViewHolder holder, int position) {
        holder.bind(items.get(position), listener);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // Example: 8 articles give 5 rows, and 3 articles give 3 rows.
            if (items.size() > maxItems) {
                return maxItems;
            } else {
                return items.size();
            }
        } else {
            return 0;
        }
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public CardViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Casts the item view, so it must be a MediaNewsItemView, as both view types are.
         */
        public void bind(MediaItem mediaItem, UiListener listener) {
            MediaNewsItemView view = (MediaNewsItemView) itemView;
            view.setMedia(mediaItem);
            view.setMediaClickListener(listener);
        }
    }

    /**
     * Marks the featured row; it binds exactly like a plain card.
     */
    public static class FeaturedViewHolder extends CardViewHolder {

        public FeaturedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the featured story (type 0); every other position is type 1.
        if(position == 0)
            return 0;
        else
            return 1;
    }
}
