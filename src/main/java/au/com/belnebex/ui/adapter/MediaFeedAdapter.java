package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.View;

import au.com.belnebex.api.controller.media.MatchMediaController;
import au.com.belnebex.ui.adapter.binder.FeaturedNewsBinder;
import au.com.belnebex.ui.adapter.binder.FeaturedVideoBinder;
import au.com.belnebex.ui.adapter.binder.CricketAdBinder;
import au.com.belnebex.ui.adapter.binder.MediaItemBinder;
import au.com.belnebex.ui.adapter.binder.MediaPairBinder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.ui.view.CricketAdView;

/**
 * Feed made of two ranges: match rows plus their ads first, then video rows plus their ads. Within
 * each range, offset 1 and then every sixth offset after it is an ad.
 */
public class MediaFeedAdapter extends ViewTypeBinderAdapter<Object> {

    // view type identifiers - more correctly thought of as binder identifiers
    private static final int VIEW_TYPE_MATCH = 0;
    private static final int VIEW_TYPE_NEWS = 1;
    private static final int VIEW_TYPE_VIDEO = 2;
    private static final int VIEW_TYPE_VIDEO_PAIR = 3;
    private static final int VIEW_TYPE_VIDEO_AD = 4;

    private MatchMediaController mediaSource;
    private MediaPagingListener pagingListener;
    private MediaItemListener mediaClickListener;
    private VideoClickListener adListener;

    public MediaFeedAdapter(
            Context context,
            MatchMediaController mediaSource,
            MediaPagingListener pagingListener,
            MediaItemListener mediaClickListener, VideoClickListener adListener) {
        super(context);
        this.mediaSource = mediaSource;
        this.pagingListener = pagingListener;
        this.mediaClickListener = mediaClickListener;
        this.adListener = adListener;
    }

    @Override
    public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
        // Calls loadMore on every bind within the last six rows, so the listener can receive
        // repeated calls for one page.
        if (position >= getCount() - 6) {
            pagingListener.loadMore();
        }
        super.bindView(context, view, viewHolder, position);
    }

    @Override
    public int getCount() {
        // getItemCount must equal the match count plus the video count. Any rows beyond the two
        // ranges make getItemViewType throw. For example, 3 matches and 7 videos give 10 + 1 + 2 =
        // 13 rows.
        return mediaSource.getItemCount()
                + countAdSlots(mediaSource.getVideoCount())
                + countAdSlots(mediaSource.getMatchCount());
    }

    @Override
    public Object getItem(int i) {
        return null; // not used by this adapter
    }

    /**
     * Binders are chosen by the numeric type returned from getItemViewType, not by the constant
     * names. Types 2 and 3 take the value of getPagedController() at the time the binder is created.
     */
    @Override
    protected ItemBinder createBinder(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_MATCH:
                return new FeaturedVideoBinder(mediaSource.getLiveController(), adListener);
            case VIEW_TYPE_NEWS:
                return new MediaItemBinder(mediaSource.getLiveController(), adListener);
            case VIEW_TYPE_VIDEO:
                return new FeaturedNewsBinder(mediaSource.getPagedController(), mediaClickListener);
            case VIEW_TYPE_VIDEO_PAIR:
                return new MediaPairBinder(mediaSource.getPagedController(), mediaClickListener);
            case VIEW_TYPE_VIDEO_AD:
                CricketAdBinder binder = new CricketAdBinder();
                binder.setScreenType(CricketAdView.ScreenType.VIDEO);
                return binder;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Worked layout for 3 matches and 7 videos. Row 0 is type 0, row 1 is an ad, rows 2 and 3 are
     * type 1. Row 4 is type 2, row 5 is an ad, rows 6 to 10 are type 3, row 11 is an ad and row 12
     * is type 3.
     */
    @Override
    public int getItemViewType(int globalIndex) {

        int matches = mediaSource.getMatchCount();
        int matchSlots = countAdSlots(matches);
        int videos = mediaSource.getVideoCount();
        int videoAdSlots = countAdSlots(videos);
        boolean isAd = isAdPosition(globalIndex);

        // First 'binder' is the match card.
        if (isAd) {
            return VIEW_TYPE_VIDEO_AD;
        }
        else if (matches > 0 && globalIndex == 0) {
            return VIEW_TYPE_MATCH;
        }
        else if (globalIndex < matches + matchSlots) {
            return VIEW_TYPE_NEWS;
        } else {
            int videoIndex = globalIndex - (matches + matchSlots);
            if (videos > 0 && videoIndex == 0) {
                return VIEW_TYPE_VIDEO;
            }
            else if (videoIndex < videos + videoAdSlots) {
                return VIEW_TYPE_VIDEO_PAIR;
            }
            else {
                // Reached only for positions past both ranges.
                throw new IllegalArgumentException();
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Five types, one per constant from 0 to 4.
        return 5;
    }


    /**
     * Whether the given list position holds an ad, checked first within the match range
     * and then within the video range.
     *
     * @param globalIndex where the index is in terms of the combined list of items
     *
     * @return true if the position is an ad.
     */
    private boolean isAdPosition(int globalIndex) {

        // First, does globalIndex fall in the match range?
        int matchCount = mediaSource.getMatchCount();
        int matchSlots = countAdSlots(matchCount);
        int matchRange = matchCount + matchSlots;
        if (globalIndex < matchRange) {
            return (isAdOffset(globalIndex));
        }

        // Now check if it falls into the video range...
        // we're now talking index within video type
        int videoOffset = globalIndex - matchRange;
        int videoCount = mediaSource.getVideoCount();

        if (videoOffset < videoCount + countAdSlots(videoCount)) {
            return isAdOffset(videoOffset);
        }

        return false;
    }

    /**
     * The criteria for returning a binder is based on a repeating binder pattern
     * @param index
     */
    private boolean isAdOffset(int index) {

        // the first index is never an ad
        if (index == 0) {
            return false;
        }
        // the second position is always an ad
        if (index == 1) {
            return true;
        }

        // after that, every sixth position is an ad
        return (index-1) % (5+1) == 0;

    }
    /**
     * == 0    -> 0
     * >0, <=5 -> 1
     * >5, <=10 -> 2
     * ...
     * @param itemCount
     */
    private int countAdSlots(int itemCount) {
        if (itemCount == 0) {
            return 0;
        }
        // Matches isAdOffset: c items use (c - 1) / 5 + 1 ads. For example, 6 items give 2 ads, at
        // offsets 1 and 7 of an 8-row range.
        return (itemCount-1) / (5) + 1;
    }

    public interface MediaPagingListener {
        void loadMore();
    }
}
