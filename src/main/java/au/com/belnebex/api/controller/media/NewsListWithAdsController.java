/*
 * Keeps a list of news items in step with a MediaMixedAdapter of view binders, and places a
 * medium-rectangle ad row at every fourth adapter position. Callers turn articles into items with
 * toNewsItems. They add them with addItems or merge them at the top with insertNewItems, then call
 * insertAds. The items list holds content only, so its indexes differ from adapter positions once
 * ads are placed.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.MediaListAdapter;
import au.com.belnebex.ui.adapter.MediaMixedAdapter;
import au.com.belnebex.ui.adapter.binder.IabAdBinder;
import au.com.belnebex.ui.adapter.binder.MediaListViewBinderNew;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.view.CricketAdView;
import au.com.belnebex.util.AdUnitBuilder;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class NewsListWithAdsController {

    /**
     * Content only; ad rows live in the adapter alone.
     */
    private List<MediaItem> items;
    private MediaMixedAdapter adapter;
    private AdUnitBuilder.AdUnitConfigBuilder adUnitConfig;
    private UiListener clickListener;

    public NewsListWithAdsController(Context context, UiListener clickListener, MediaListAdapter.ScrollEndListener endListener) {
        items = new ArrayList<>();
        adapter = new MediaMixedAdapter(context, new ArrayList<ItemBinder>(), endListener);
        this.clickListener = clickListener;
        initAdConfig();
    }

    private void initAdConfig() {
        this.adUnitConfig = new AdUnitBuilder.AdUnitConfigBuilder();
        this.adUnitConfig.setAdSize(AdSize.MEDIUM_RECTANGLE).setCategoryType(AdUnitBuilder.AdCategoryType.MEDIUM_RECTANGLE).setScreenType(AdUnitBuilder.ScreenType.NEWS);
    }

    /**
     * Each item is appended to both the list and the adapter as a news row; no ads are placed
     * here.
     */
    public void addItems(List<MediaItem> items) {
        for (MediaItem item : items) {
            this.items.add(item);
            MediaListViewBinderNew newBinder = new MediaListViewBinderNew(item, clickListener, MediaListViewBinderNew.MediaItemType.MEDIA_NEWS);
            adapter.add(newBinder);
        }
    }

    /**
     * Same rule as the media list. If no incoming item is already held, the list is rebuilt; an
     * empty input changes nothing. Otherwise unseen items go in at the top in input order.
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

        // The index grows from 0 so the unseen items keep their input order above the existing
        // rows.
        int index = 0;
        for (MediaItem item : newItems) {
            this.items.add(index, item);
            ItemBinder newBinder = new MediaListViewBinderNew(item, clickListener, MediaListViewBinderNew.MediaItemType.MEDIA_NEWS);
            adapter.insert(newBinder, index++);
        }
    }

    /**
     * Walks adapter positions and inserts an ad wherever shouldInsertAd is true. getCount() is
     * read on each pass, so inserted rows extend the walk. With 6 rows, an ad goes in at 3, the
     * count becomes 7, the loop ends, and the check after it adds one at 7.
     */
    public void insertAds() {
        for (int i = 0; i < adapter.getCount(); i++) {
            ItemBinder binder = adapter.getItem(i);
            if (binder instanceof IabAdBinder) {
                adapter.remove(binder);
            }
            if (shouldInsertAd(i)) {
                ItemBinder item = createAdItem();
                adapter.insert(item, i);
            }
        }

        // An ad may also be due right after the last item
        int count = adapter.getCount();
        if (shouldInsertAd(count)) {
            ItemBinder item = createAdItem();
            adapter.insert(item, count);
        }
    }

    /**
     * Each ad row gets a fresh config from the shared builder, plus the static listeners below,
     * which do nothing.
     */
    private ItemBinder createAdItem() {
        IabAdBinder adBinder = new IabAdBinder(adUnitConfig.build());
        adBinder.setAdClickListener(NewsListWithAdsController::onAdClick);
        adBinder.setAdLoadListener(NewsListWithAdsController::onAdLoad);
        return adBinder;
    }

    public List<MediaItem> toNewsItems(List<NewsArticle> articles) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (NewsArticle article : articles) {
            mediaItems.add(new NewsArticleItem(article));
        }
        return mediaItems;
    }

    private static void onAdLoad(int loadCode, CricketAdView adView) {

    }

    private static void onAdClick(int id, CricketAdView adView) {

    }

    public MediaMixedAdapter getAdapter() {
        return adapter;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    /**
     * Null when the list is empty; otherwise the id of the last content item, with ads ignored.
     */
    public String getLastItemId() {
        if (items.isEmpty()) return null;
        return items.get(items.size() - 1).getId();
    }

    public void clearItems() {
        items.clear();
        adapter.clear();
    }

    /**
     * True for indexes 3, 7, 11 and so on, since (index + 1) % 4 == 0. Override it to change the
     * ad spacing.
     */
    protected boolean shouldInsertAd(int index) {
        return (index + 1) % 4 == 0;
    }


}
