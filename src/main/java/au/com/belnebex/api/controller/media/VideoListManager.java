/*
 * Keeps the loaded videos in a list and mirrors them as binders in a MediaMixedAdapter, which can
 * also hold ad binders between the videos. Items are appended for new pages and merged at the top
 * for updates, and ad slots can be placed again after each change. Adapter indices count ads as
 * well as videos, so the same video can sit at different positions in the two collections.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.model.Video;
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

public class VideoListManager {
    private MediaMixedAdapter adapter;
    private List<MediaItem> videos = new ArrayList<>();
    private UiListener listener;
    private boolean adsEnabled;
    private AdUnitBuilder.AdUnitConfigBuilder adBuilder;

    /**
     * The ad builder is created only when ads are enabled here, and insertAds checks for it, so
     * ads cannot be switched on later.
     */
    public VideoListManager(Context context, UiListener listener, MediaListAdapter.ScrollEndListener endListener, boolean adsEnabled) {
        adapter = new MediaMixedAdapter(context, new ArrayList<ItemBinder>(), endListener);
        this.listener = listener;
        this.adsEnabled = adsEnabled;
        if (adsEnabled) {
            initAdBuilder();
        }
    }

    private void initAdBuilder() {
        adBuilder = new AdUnitBuilder.AdUnitConfigBuilder();

        adBuilder.setAdSize(AdSize.MEDIUM_RECTANGLE)
                .setCategoryType(AdUnitBuilder.AdCategoryType.MEDIUM_RECTANGLE)
                .setScreenType(AdUnitBuilder.ScreenType.VIDEOS);
    }

    public void addVideos(List<MediaItem> videos) {
        for (MediaItem video : videos) {
            this.videos.add(video);
            adapter.add(new MediaListViewBinderNew(video, listener, MediaListViewBinderNew.MediaItemType.MEDIA_VIDEO));
        }
    }

    /**
     * Videos already present (same id and videoId) are skipped. If there are incoming videos and
     * none are present, the response is treated as a fresh list and replaces everything.
     */
    public void prependVideos(List<MediaItem> finalVideos) {
        // Membership is tested with VideoItem.equals, which matches on both id and videoId.
        List<MediaItem> toPrepend = new ArrayList<>();
        for (MediaItem video : finalVideos) {
            if (!videos.contains(video)) {
                toPrepend.add(video);
            }
        }
        // Example: with C and D loaded, incoming A, B, C gives toPrepend A, B, whose size differs,
        // so the list becomes A, B, C, D. Incoming X, Y with neither loaded replaces the list with
        // X, Y. An empty incoming list changes nothing.
        if (!toPrepend.isEmpty() && toPrepend.size() == finalVideos.size()) {
            clear();
            addVideos(finalVideos);
        } else {
            // Inserting at increasing indices keeps the order. For new videos [A, B], the list
            // starts A, B.
            int index = 0;
            for (MediaItem video : toPrepend) {
                videos.add(index, video);
                adapter.insert(new MediaListViewBinderNew(video, listener, MediaListViewBinderNew.MediaItemType.MEDIA_VIDEO), index);
                index++;
            }
        }
    }

    /**
     * Walks the adapter with a count that grows as ads are inserted. It removes any ad binder it
     * meets and inserts a new ad wherever the index modulo 5 is 1. With eight videos and no ads,
     * ads land at indices 1 and 6, giving V0, ad, V1 to V4, ad, V5 to V7.
     */
    public void insertAds() {
        if (adBuilder != null) {
            // clear existing ads
            for (int i = 0; i < adapter.getCount(); i++) {
                ItemBinder binder = adapter.getItem(i);
                if (binder instanceof IabAdBinder) {
                    adapter.remove(binder);
                }
                if (i % 5 == 1) {
                    ItemBinder ad = createAdItem();
                    adapter.insert(ad, i);
                }
            }
        }
    }

    private ItemBinder createAdItem() {
        IabAdBinder binder = new IabAdBinder(adBuilder.build());
        binder.setAdClickListener((id, adView) -> onAdClick(id, adView));
        binder.setAdLoadListener((loadCode, adView) -> onAdLoad(loadCode, adView));
        return binder;
    }

    private static void onAdClick(int id, CricketAdView adView) {

    }

    private static void onAdLoad(int loadCode, CricketAdView adView) {

    }

    public List<MediaItem> toVideoItems(List<Video> videos) {
        // Wraps each Video in a new VideoItem in the same order; the list passed in must not be
        // null.
        List<MediaItem> result = new ArrayList<>();
        for (Video video : videos) {
            result.add(new VideoItem(video));
        }
        return result;
    }

    public MediaMixedAdapter getAdapter() {
        return adapter;
    }

    public List<MediaItem> getVideos() {
        // Returns the live list, so callers see later changes and share it with this manager.
        return videos;
    }

    /**
     * VideoFeedController uses this as its next page token; the result is null when the list is
     * empty.
     */
    public String getLastVideoId() {
        if (videos.isEmpty()) {
            return null;
        } else {
            return videos.get(videos.size() - 1).getId();
        }
    }

    public void clear() {
        videos.clear();
        adapter.clear();
    }
}
