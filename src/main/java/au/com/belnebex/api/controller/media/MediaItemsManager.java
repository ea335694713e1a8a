package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.ui.adapter.MediaAdapter;
import au.com.belnebex.ui.adapter.MediaListAdapter;
import au.com.belnebex.ui.adapter.binder.MediaTileBinder;
import au.com.belnebex.ui.listener.UiListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper of MediaAdapter that allows the contained items to be queried.
 */
public class MediaItemsManager {

	private MediaAdapter adapter;
	/**
	 * items and the adapter's binders are kept in the same order. Every change is applied to both.
	 */
	private List<MediaItem> items = new ArrayList<MediaItem>();
	private UiListener binderContext;
	public MediaItemsManager(Context context,UiListener binderContext, MediaListAdapter.ScrollEndListener scrollEndListener) {
		// The adapter starts empty and has paging turned on.
		adapter = new MediaAdapter(context, new ArrayList<>(), scrollEndListener);
		adapter.setPagingEnabled(true);
		this.binderContext = binderContext;
	}

	/**
	 * Adds MediaItems to the items list and the adapter.
	 * @param mediaItems
	 */
	public void addItems(List<MediaItem> mediaItems) {
		for (MediaItem item : mediaItems) {
			items.add(item);
			adapter.add(new MediaTileBinder(item, binderContext));
		}
	}

	/**
	 * Inserts new items before the first item in the list. Any items that already exist in the list are skipped.
	 * If none of the new items is already in the list, the original items are all replaced.
	 * @param newItems the item list returned by the request.
	 */
	public void insertNewItems(List<MediaItem> newItems) {
		// Skip any items already in the list.
		List<MediaItem> filteredItems = new ArrayList<MediaItem>();
		// Presence is decided by MediaItem equality.
		for (MediaItem item : newItems) {
			if (!items.contains(item)) {
				filteredItems.add(item);
			}
		}
		// No overlap with the stored items replaces everything. An empty newItems list changes
		// nothing.
		if (!newItems.isEmpty() && filteredItems.size() == newItems.size()) {
			clearItems();
			addItems(newItems);
		} else {
			// Items are inserted at increasing indices, so filtered [a, b] ends up as [a, b, old...].
			int index = 0;
			for (MediaItem item : filteredItems) {
				items.add(index, item);
				adapter.insert(new MediaTileBinder(item, binderContext), index);
				index++;
			}
		}
	}


	/**
	 * Wraps each article as a NewsArticleItem, in the same order.
	 */
	public List<MediaItem> wrapArticles(List<NewsArticle> articles) {
		List<MediaItem> newItems = new ArrayList<MediaItem>();
		for (NewsArticle newsArticle : articles) {
			newItems.add(new NewsArticleItem(newsArticle));
		}
		return newItems;
	}
	/**
	 * Converts a list of videos into a list of {@link VideoItem}s.
	 */
	public List<MediaItem> wrapVideos(List<Video> newVideos) {
		List<MediaItem> newItems = new ArrayList<MediaItem>();
		for (Video video : newVideos) {
			newItems.add(new VideoItem(video));
		}
		return newItems;
	}


	public MediaAdapter getAdapter() {
		return adapter;
	}

	public List<MediaItem> getItems() {
		return items;
	}

	public void clearItems() {
		items.clear();
		adapter.clear();
	}

	/**
	 * Null when the store is empty.
	 */
	public String getLastItemId(){
		String lastItemId = null;
		if (!items.isEmpty()) {
			MediaItem item = items.get(items.size() - 1);
			lastItemId = item.getId();
		}
		return lastItemId;
	}
}
