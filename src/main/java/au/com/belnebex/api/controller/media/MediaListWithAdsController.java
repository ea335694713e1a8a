/*
 * Keeps a list of media items in step with a MediaListAdapter of view binders, and places ad rows
 * built from a medium-rectangle ad config. Callers turn articles or videos into MediaItem with
 * toNewsItems or toVideoItems. They feed them through addItems (append) or insertNewItems (merge
 * at top), then call insertAds to place ad rows. The items list holds only content, while the
 * adapter holds content and ads, so adapter positions differ from item positions once ads are in.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.MediaListAdapter;
import au.com.belnebex.ui.adapter.binder.CricketAdBinder;
import au.com.belnebex.ui.adapter.binder.IabAdBinder;
import au.com.belnebex.ui.adapter.binder.MediaListViewBinder;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.view.CricketAdView;
import au.com.belnebex.util.AdUnitBuilder;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class MediaListWithAdsController {

    /**
     * Holds content items only, in display order, so indexes here do not match adapter positions.
     */
    private List<MediaItem> items;
    private MediaListAdapter adapter;
    private AdUnitBuilder.AdUnitConfigBuilder adUnitConfig;
    private UiListener clickListener;
    private boolean showDetails;
    /**
     * This code sets it only in the constructor, to ONE_BY_ONE.
     */
    private MediaListViewBinder.MediaViewType viewType;

    public MediaListWithAdsController(Context context, UiListener clickListener, MediaListAdapter.ScrollEndListener endListener) {
        items = new ArrayList<>();
        adapter = new MediaListAdapter(context, new ArrayList<ItemBinder>(), endListener);
        this.clickListener = clickListener;
        this.showDetails = true;
        this.viewType = MediaListViewBinder.MediaViewType.ONE_BY_ONE;
        initAdConfig();
    }

    /**
     * Same as the first constructor, but lets the caller hide item details; the ad config is then
     * built again.
     */
    public MediaListWithAdsController(Context context, UiListener clickListener, MediaListAdapter.ScrollEndListener endListener, boolean showDetails) {
        this(context, clickListener, endListener);
        this.showDetails = showDetails;
        initAdConfig();
    }

    private void initAdConfig() {
        this.adUnitConfig = new AdUnitBuilder.AdUnitConfigBuilder();
        this.adUnitConfig.setAdSize(AdSize.MEDIUM_RECTANGLE).setCategoryType(AdUnitBuilder.AdCategoryType.MEDIUM_RECTANGLE).setScreenType(AdUnitBuilder.ScreenType.NEWS);
    }

    /**
     * Appends each item to both the list and the adapter, so their content rows stay in step; no
     * ads are added here.
     */
    public void addItems(List<MediaItem> items) {
        for (MediaItem item : items) {
            this.items.add(item);
            MediaListViewBinder newBinder = new MediaListViewBinder(item, clickListener, showDetails, viewType);
            adapter.add(newBinder);
        }
    }

    /**
     * Items already held are matched with equals(). If none of the incoming items is held, the
     * list is rebuilt in the incoming order. An empty input changes nothing. Otherwise the unseen
     * items go in at the top in order, so unseen [A, B] ends up as A, B, then the old rows.
     */
    public void insertNewItems(List<MediaItem> items) {
        List<MediaItem> newItems = new ArrayList<>();
        for (MediaItem item : items) {
            if (!this.items.contains(item)) {
                newItems.add(item);
            }
        }

        if (!items.isEmpty() && newItems.size() == items.size()) {
            clearItems();
            addItems(items);
            return;
        }

        // The index counts up from 0 so the unseen items keep their input order above the old
        // rows.
        int index = 0;
        for (MediaItem item : newItems) {
            this.items.add(index, item);
            MediaListViewBinder newBinder = new MediaListViewBinder(item, clickListener, showDetails, viewType);
            adapter.insert(newBinder, index++);
        }
    }

    /**
     * Walks adapter positions and inserts an ad at each index i where i % 5 == 1 for ONE_BY_ONE or
     * i % 6 == 5 for TWO_BY_ONE. getCount() is read on each pass, so inserted rows extend the
     * walk. With ONE_BY_ONE and 10 content rows, ads go in at 1, 6 and 11, and the count ends at
     * 13.
     */
    public void insertAds() {
        for (int i = 0; i < adapter.getCount(); i++) {
            ItemBinder binder = adapter.getItem(i);
            if (binder instanceof CricketAdBinder) {
                adapter.remove(binder);
            }
            if (viewType == MediaListViewBinder.MediaViewType.ONE_BY_ONE && i % 5 == 1 || viewType == MediaListViewBinder.MediaViewType.TWO_BY_ONE && i % 6 == 5) {
                ItemBinder item = createAdItem();
                adapter.insert(item, i);
            }
        }
    }

    /**
     * Each ad row gets a fresh config built from the shared builder, plus the static listeners
     * below, which do nothing.
     */
    private ItemBinder createAdItem() {
        IabAdBinder adBinder = new IabAdBinder(adUnitConfig.build());
        adBinder.setAdClickListener(MediaListWithAdsController::onAdClick);
        adBinder.setAdLoadListener(MediaListWithAdsController::onAdLoad);
        return adBinder;
    }

    public List<MediaItem> toNewsItems(List<NewsArticle> articles) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (NewsArticle article : articles) {
            mediaItems.add(new NewsArticleItem(article));
        }
        return mediaItems;
    }

    public List<MediaItem> toVideoItems(List<Video> videos) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (Video video : videos) {
            mediaItems.add(new VideoItem(video));
        }
        return mediaItems;
    }

    private static void onAdLoad(int loadCode, CricketAdView adView) {

    }

    private static void onAdClick(int id, CricketAdView adView) {

    }

    public MediaListAdapter getAdapter() {
        return adapter;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    /**
     * NewsListController uses this as its next page token. It is null when the list is empty, and
     * ads are never counted.
     */
    public String getLastItemId() {
        if (items.isEmpty()) return null;
        return items.get(items.size() - 1).getId();
    }

    /**
     * Clears the list and the adapter together so they stay in step; ad rows are removed as well.
     */
    public void clearItems() {
        items.clear();
        adapter.clear();
    }

    /**
     * Matches by getId() in content order, so the result is an item index, not an adapter
     * position.
     */
    public int indexOfId(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) return i;
        }
        return 0;
    }

}
