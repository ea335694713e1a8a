/*
 * Keeps a paged list of videos that can be narrowed by category, filter id and series id, and can
 * start with a featured video parsed from JSON. Start and update requests send the featured video
 * id in the place where page requests send the page token. Before the first response is stored,
 * the store is cleared and the featured video is prepended to it. After every non-empty page and
 * every top-up, removeDuplicateVideos keeps the first item for each id and re-sorts the whole
 * store by title, descending and ignoring case. The page token is the id of the last item added,
 * which is taken before that re-sort.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.api.model.VideoResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.adapter.MediaListAdapter;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.VideoCategory;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *
 * Looks after the video list. The featured video is put at index 0 of the first response
 * before the items are de-duplicated and sorted.
 */
public class FeaturedVideoListController extends PagingController implements MediaListAdapter.ScrollEndListener {

	private static final String TAG = "s";
	private MediaItemsManager itemStore;
	/**
	 * Stays null until setCategory is called. It is passed as-is to every request.
	 */
	private VideoCategory category = null;
	private int pageSize = 20;
	private Video featuredVideo;
	private String featuredVideoId;
	private String seriesId ="";
	private String filterId ="";
	@Override
	protected void handleUpdateResult(Object result) {
		handleTopUpResponse((VideoResponse) result);
	}

	@Override
	protected void handleStartResult(Object result) {
		handleRefreshResponse((VideoResponse) result);
	}

	@Override
	protected void handlePageResult(Object result) {
		handleLoadMoreResponse((VideoResponse) result);
	}

	/**
	 * Constructs a controller to manage the video list.
	 *
	 * @param itemListener Listener that links to the video page.
	 * @param jsonVideo The selected featured video.
	 */
	public FeaturedVideoListController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener,
		VideoClickListener itemListener, PagingListener pagingListener,String jsonVideo, String seriesId,String filterId) {
		super(context, resultListener, errorListener, pagingListener);
		this.seriesId = seriesId;
		this.filterId = filterId;
		itemStore = new MediaItemsManager(context, itemListener, this);

		// If parsing gives null, featuredVideoId also stays null, and start and update requests
		// then send null.
		this.featuredVideo = VideoItem.parseVideo(jsonVideo);
		if (featuredVideo != null) {
			featuredVideoId = featuredVideo.id;
		}
	}

	@Override
	public void onScrollEnd() {
		loadNextPage();
	}

	/**
	 * Returns the request to load the next pages.
	 */
	@Override
	protected Request<?> buildPageRequest(String nextPage) {
		return RequestFactory.videoList(this, this, category, nextPage, pageSize,filterId,seriesId);
	}

	@Override
	protected Request<?> buildStartRequest() {
		// featuredVideoId takes the argument position that page requests fill with the page token.
		return RequestFactory.videoList(this, this, category, featuredVideoId, pageSize,filterId,seriesId);
	}

	@Override
	protected Request<?> buildUpdateRequest() {
		return RequestFactory.videoList(this, this, category,  featuredVideoId, pageSize,filterId,seriesId);
	}

	/**
	 * Receives the first response and puts the featured video at its start.
	 */
	protected void handleRefreshResponse(VideoResponse response) {
		// Put the featured video in at the start of the list, then continue with other videos.
		if (response != null && response.videos != null && featuredVideo != null) {
			// Because the featured video comes first, removeDuplicateVideos keeps this copy over
			// any later video with the same id.
			response.videos.add(0, featuredVideo);
		}
		// Clearing the store makes a refresh replace the earlier items instead of appending to
		// them.
		itemStore.clearItems();
		handleLoadMoreResponse(response);
	}

	protected void handleLoadMoreResponse(VideoResponse response) {
		List<MediaItem> list = itemStore.wrapVideos(response.videos);

		// An empty page marks the end of paging, but the response is still passed on below.
		if(list.size() == 0){
			markNoMorePages();
		}
		else {
			itemStore.addItems(list);
			// The token is read before deduplication and sorting, so it is the last video of this
			// response, not the last video by title.
			setPageToken(itemStore.getLastItemId());
			removeDuplicateVideos();
		}
		// The superclass gets this response only, not an accumulated list.
		super.handlePageResult(response);
	}

	protected void handleTopUpResponse(VideoResponse response) {
		List<MediaItem> list = itemStore.wrapVideos(response.videos);
		// insertNewItems depends on MediaItem equality. The following dedup and sort pass then
		// reorders the whole store.
		itemStore.insertNewItems(list);
		removeDuplicateVideos();
		super.handleUpdateResult(response);
	}

	public BinderListAdapter getAdapter() {
		return itemStore.getAdapter();
	}



	public void setCategory(VideoCategory category) {
		this.category = category;
	}

	public int indexOfVideo(VideoItem item) {
		List<MediaItem> mediaItems = itemStore.getItems();

		for (int i = 0; i < mediaItems.size(); i++) {
			// The cast assumes that every stored item is a VideoItem. The method returns -1 when
			// no id matches.
			VideoItem videoItem = (VideoItem) mediaItems.get(i);
			if (videoItem.getId().equals(item.getId())) {
				return i;
			}
		}
		return -1;
	}

	public MediaItem getMediaItem(int position) {
		// A negative or too-large position returns null. For example, position 5 with 5 items
		// fails the size check.
		if(itemStore==null||itemStore.getItems()==null||itemStore.getItems().size()<=position||position<0){
			return null;
		}
		return itemStore.getItems().get(position);
	}


	/**
	 * Appends without clearing the store or prepending the featured video.
	 */
	public void storeVideos(VideoResponse response) {
		handleLoadMoreResponse(response);
	}

	/**
	 * Keeps the first item for each video id, sorts the items and reloads them into the store.
	 */
	private void removeDuplicateVideos() {

		// This is the store's own list. The kept items are copied into a separate list so that
		// they survive the clearItems call below.
		final List<MediaItem> videoItems = itemStore.getItems();

		List<String> ids = new ArrayList<String>();
		final List<MediaItem> items = new ArrayList<MediaItem>();

		for (MediaItem mediaItem : videoItems) {
			VideoItem videoItem = (VideoItem) mediaItem;
			// The first occurrence of each id wins, and later duplicates are dropped.
			if (!ids.contains(videoItem.getId())) {
				ids.add(videoItem.getId());
				items.add(videoItem);
			}
		}

		// Collections.sort is stable, so items with equal titles keep their order from the dedup
		// pass.
		Collections.sort(items, new Comparator<MediaItem>() {
			@Override
			public int compare(MediaItem lhs, MediaItem rhs) {
				return FeaturedVideoListController.compareByTitle(lhs, rhs);
			}
		});

		itemStore.clearItems();
		itemStore.addItems(items);
	}

	private static int compareByTitle(MediaItem lhs, MediaItem rhs) {
		// The arguments are swapped to give descending order. For lhs "apple" and rhs "Zebra", the
		// result is positive, so "Zebra" sorts first.
		int diff = rhs.getTitle().compareToIgnoreCase(lhs.getTitle());

		if (diff > 0) {
			return 1;
		}
		if (diff < 0) {
			return -1;
		}

		return 0;
	}
}
