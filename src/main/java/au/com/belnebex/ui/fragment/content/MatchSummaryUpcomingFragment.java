/*
 * Shows the summary of an upcoming match: match info taken from a MatchSummaryController handed in
 * through setMatchController, and up to five media items from a MatchMediaController this fragment
 * creates. onContextReady reads the ids, passes the visibility and throttle check, builds the
 * controller scoped to the match or unscoped, and loads. onControllerResult either retries once
 * without the match scope when nothing came back, or binds the info and media. Media taps open the
 * detail screen, passing the match ids only while the match scope is in use.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.controller.media.MatchMediaController;
import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.NewsPagingController;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.controller.media.MatchVideosController;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MediaDetailActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.ui.view.MatchSummaryInfoViewNew;
import au.com.belnebex.ui.view.SummaryMediaView;
import au.com.belnebex.util.VideoResponseHolder;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatchSummaryUpcomingFragment extends ContentFragment implements ControllerResultListener, MediaItemListener, VideoClickListener, ToggleListener {

    private final static String TAG = MatchSummaryUpcomingFragment.class.getSimpleName();
    /**
     * Wall-clock millis of the last request that shouldRefreshNow accepted after the first load.
     */
    private long lastRequestTime;
    private boolean visible = true;

    private String matchId;
    private String seriesId;

    private MatchSummaryController matchController;
    private MatchMediaController mediaController;
    private ViewBuilder viewHelper;

    /**
     * True until the first result is bound. While true, shouldRefreshNow skips the throttle and
     * onToggle re-requests only a skipped unscoped retry.
     */
    private boolean firstLoadPending = true;

    /**
     * Used as the capacity of the media lists; the loops and the trim below use literal counts
     * instead.
     */
    private final int maxItems = 5;
    /**
     * Set from the full article count, not from how many articles are shown, and passed to the
     * detail screen.
     */
    private boolean hasNews;
    private boolean hasVideos;

    /**
     * Cleared when a scoped load returns no videos and no matches. After that the controller is
     * built with empty ids, and clicks pass empty ids.
     */
    private boolean useMatchContext = true;
    private Runnable pendingRefresh;

    @Override
    public void onContextReady(Context context) {

        // The ids are read again on every call, so they are current before the controller is
        // built.
        if (getArguments() != null) {
            matchId = getArguments().getString("matchId");
            seriesId = getArguments().getString("seriesId");
        }
        if (!shouldRefreshNow()) {
            return;
        }
        OmLogger.debug("Request URL: ", "Request URL, Summary Upcoming++");
        // The controller is built once and reused for later loads; it is set to null only to force
        // the unscoped retry.
        if (mediaController == null) {
            if (useMatchContext) {
                mediaController = new MatchMediaController(context, this, this, seriesId, matchId, 0, null);
            } else {
                mediaController = new MatchMediaController(context, this, this, "", "", 0, null);
            }
        }
        mediaController.loadData();
    }


    public void setMatchController(MatchSummaryController matchController) {

        this.matchController = matchController;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    protected void setupTitle() {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        setLoading(true);

        setReceiverRegistered(true);

        View view = inflater.inflate(R.layout.fragment_summary_upcoming, null);

        viewHelper = new ViewBuilder(view);

        MainActivity activity = (MainActivity) getActivity();

        activity.setFullScreenMode(false);

        setSponsorVisible(false);

        setReceiverRegistered(false);

        setupListeners();

        return view;
    }

    private void setupListeners() {

    }

    @Override
    public void onControllerResult() {

        // nothing found for this match: retry without the match context
        if (useMatchContext && mediaController.getVideoCount() == 0 && mediaController.getMatchCount() == 0) {
            useMatchContext = false;
            mediaController = null;
            onContextReady(getContext());
            return;
        }

        // Only a bound result ends the first-load phase, so the throttle applies from the next
        // request on.
        firstLoadPending = false;

        setLoading(false);

        bindMatchInfo();

        bindSummaryMedia();
    }

    @Override
    public void onMediaItemClick(NewsArticleItem mediaItem) {

        OmLogger.debug(TAG, "Match Summary upcoming : On News Click");
        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", mediaItem.getTag());
        MediaDetailActivity.startNewsMedia(getContext(), mediaItem, useMatchContext ? matchId : "", useMatchContext ? seriesId : "", hasNews, hasVideos);
    }

    @Override
    public void onVideoClick(VideoItem video, View v) {

        OmLogger.debug(TAG, "Match Summary Upcoming : On Video Click");
        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", video.getTag());
        VideoResponseHolder.getInstance().clear();
        VideoResponseHolder.getInstance().setVideos(mediaController.getLiveController().getVideos());
        MediaDetailActivity.startVideoMedia(getContext(), video, useMatchContext ? matchId : "", useMatchContext ? seriesId : "", hasNews, hasVideos);
    }

    private void bindMatchInfo() {


        // Without a match controller the info view is left unbound, but media is still bound.
        if (matchController == null) {
            return;
        }

        MatchSummaryInfoViewNew view = viewHelper.child(R.id.container_match_info).findView(MatchSummaryInfoViewNew.class);
        view.setMatch(matchController);
    }

    private void bindSummaryMedia() {

        SummaryMediaView view = viewHelper.child(R.id.summary_media_container).findView(SummaryMediaView.class);

        List<MediaItem> mediaList = new ArrayList<>(maxItems);
        NewsPagingController pagingController;

        // featured article of the match, shown first
        NewsArticle article = matchController != null ? matchController.getMatchWrapArticle() : null;


        // Load news
        pagingController = mediaController.getPagedController();
        //hardcode to get news to max five
        int size = pagingController.getArticleCount();
        // At most five articles are taken, because the loop breaks after index 4.
        for (int k = 0; k < size; k++) {
            mediaList.add(new NewsArticleItem(pagingController.getArticle(k)));
            if (k == 4) {
                break;
            }
        }
        hasNews = size > 0;
        // Load videos

        MatchVideosController videoListController = mediaController.getLiveController();
        size = videoListController.getVideoCount();
        // At most five videos are added, so before de-duplication the list holds up to ten items.
        for (int k = 0; k < size; k++) {
            mediaList.add(new VideoItem(videoListController.getVideo(k)));
            if (k == 4) {
                break;
            }
        }
        hasVideos = size > 0;

        //sort media
        mediaList = sortMedia(mediaList);

        //add sort order, count only preview and 4 media
        size = mediaList.size();
        List<MediaItem> finalMedia = new ArrayList<>(maxItems + 1);
        MediaItem mediaItem;
        int mediaOrderIndex = 0;

        List<String> listIds = new ArrayList<>(1);
        // The featured article goes first, and its id seeds the duplicate check so it is not
        // repeated.
        if (article != null) {
            finalMedia.add(new NewsArticleItem(article));
            listIds.add(article.id);
        }

        // Only the first five sorted items are examined. Example: sorted ids A, B, A, C, D keep A,
        // B, C and D, tagged 1 to 4, and drop the second A.
        for (int i = 0; i < size; i++) {
            mediaItem = mediaList.get(i);
            //For preventing duplicate media
            if (!listIds.contains(mediaItem.getId())) {
                mediaOrderIndex++;
                finalMedia.add(mediaItem);
                //add article id for preventing duplicate entry
                listIds.add(mediaItem.getId());
                //add tag index
                if (mediaItem instanceof NewsArticleItem) {
                    mediaItem.setTag("news/article-" + mediaOrderIndex);
                } else {
                    mediaItem.setTag("video/article-" + mediaOrderIndex);
                }

            }
            if (i == 4) {
                break;
            }
        }


        // keep at most five items
        if (finalMedia.size() > 5) {

            // With a featured article and five unique items the list holds six, so the last one is
            // removed.
            while (finalMedia.size() != 5) {
                finalMedia.remove(finalMedia.size() - 1);
            }
        }

        view.bindMedia(this, finalMedia, article != null, getString(R.string.summary_no_preview), 4);

    }

    private List<MediaItem> sortMedia(List<MediaItem> mediaList) {

        Collections.sort(mediaList, (e1, e2) -> compareByTitle(e1, e2));
        return mediaList;
    }

    private static int compareByTitle(MediaItem e1, MediaItem e2) {

        // Comparing e2 against e1 reverses the order, and the result is clamped to -1, 0 or 1; for
        // example, "Zebra" sorts before "apple".
        int i = e2.getTitle().compareToIgnoreCase(e1.getTitle());
        if (i > 0) {
            return 1;
        } else if (i < 0) {
            return -1;
        }
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh != null && CricketApp.getAppState().isLoggedIn()) {
            DeferredTask.getInstance().runPendingTask();
        } else {
            pendingRefresh = null;
        }
    }

    @Override
    public void onToggle(boolean isVisible) {

        visible = isVisible;
        // Requests again after the first bind, or when the unscoped retry was skipped while hidden.
        if (visible && (!firstLoadPending || (mediaController == null && !useMatchContext))) {
            onContextReady(getContext());
        }
    }

    private boolean shouldRefreshNow() {

        // Before the first bind the throttle is skipped and the answer is just the visibility.
        // After it, a request needs more than 1000 ms since the last accepted one.
        if (!visible || firstLoadPending) {
            return visible;
        }
        long now = System.currentTimeMillis();
        if (System.currentTimeMillis() - lastRequestTime > 1000) {
            this.lastRequestTime = now;
            return true;
        }
        return false;
    }


}
