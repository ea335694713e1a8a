/*
 * Shows the summary of a finished match: award cards taken from the shared match summary
 * controller, and a short list of news and videos. Loads go through onContextReady, which is
 * throttled to one per second and skipped while the tab is hidden, then run loadMedia after a 100
 * ms delay. If the first media load returns nothing for this match, onControllerResult retries
 * once with empty series and match ids. The firstLoad flag then decides which ids are passed on
 * when media is opened. Items are sorted by publish date, de-duplicated against the match wrap
 * article and capped at five cards.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.controller.media.MatchMediaController;
import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.NewsPagingController;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.controller.media.MatchVideosController;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MediaDetailActivity;
import au.com.belnebex.ui.PlayerProfileActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.CardClickListener;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.ui.view.AwardsViewTablet;
import au.com.belnebex.ui.view.SummaryMediaView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.VideoResponseHolder;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SummaryCompletedFragment extends ContentFragment implements ControllerResultListener, MediaItemListener, CardClickListener, VideoClickListener, ToggleListener {

    private static final String TAG = "p";
    private ViewBuilder cardViews;
    private MatchMediaController mediaController;
    private Handler handler = new Handler();
    private MatchSummaryController matchInfo;
    private String matchId;
    private String seriesId;
    private boolean hasNews;
    private boolean hasVideos;
    /**
     * Stays true while media comes from this match's ids; set to false once the fallback load with
     * empty ids has been made.
     */
    private boolean firstLoad = true;
    /**
     * Upper bound on the cards handed to the media view, including the wrap article.
     */
    private final int maxCards = 5;

    private long lastRefreshTime;
    private boolean visible = true;
    /**
     * True until loadMedia first runs; onToggle reloads only after that.
     */
    private boolean pendingLoad = true;
    private Runnable resumeTask;

    @Override
    protected void setupTitle() {
    }

    @Override
    public void onStart() {
        super.onStart();
        setAutoRefresh(true);
    }

    @Override
    public void onContextReady(Context context) {
        if (!shouldRefresh()) return;
        OmLogger.debug("Request URL: " , "Request URL, Summary Completed++");
        // Deferred by 100 ms; the card and media calls run on the handler's thread after that.
        handler.postDelayed(() -> loadMedia(context),100);

    }

    private void loadMedia(Context context) {
        // Award cards are drawn before the media request so they do not wait on the network.
        refreshCards();
        pendingLoad = false;
        // The controller is kept across refreshes; only the fallback path nulls it so the next
        // call builds one with empty ids.
        if (mediaController == null) {
            if (firstLoad) {
                mediaController = new MatchMediaController(context, this, this, seriesId, matchId, 0, null);
            } else {
                mediaController = new MatchMediaController(context, this, this, "", "", 0, null);
            }
        }
        mediaController.loadData();
    }

    public void setMatchInfo(MatchSummaryController matchInfo) {
        this.matchInfo = matchInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        if (getArguments() != null) {
            matchId = getArguments().getString("matchId");
            seriesId = getArguments().getString("seriesId");
        }
        setLoading(true);
        setReceiverRegistered(true);

        View rootView = inflater.inflate(R.layout.fragment_summary_completed, null);

        cardViews = new ViewBuilder(rootView);

        ((MainActivity) getActivity()).setToolbarVisible(false);
        setSponsorVisible(false);

        setReceiverRegistered(false);

        setupViews();

        return rootView;
    }

    private void setupViews() {
    }


    @Override
    public void onControllerResult() {
        // getVideoCount and getMatchCount are read from the controller's result; only an empty
        // first load triggers the fallback.
        if (firstLoad && mediaController.getVideoCount() == 0 && mediaController.getMatchCount() == 0) {
            // Nothing for this match: retry without match and series ids
            firstLoad = false;
            mediaController = null;
            // The retry is made directly, so the refresh throttle does not drop it.
            loadMedia(getContext());
            return;
        }
        populateMedia();
    }

    private void refreshCards() {

        // Without match info neither the cards nor the loading state change, so the spinner keeps
        // showing until setMatchInfo has been called before a load.
        if (matchInfo != null) {
            setLoading(false);
            populateAwards();
        }
    }

    private void populateAwards() {
        // Registers this fragment for taps on the award views that are bound below.
        matchInfo.setListener(this);
        List<CardData> cards = matchInfo.getCards();
        if (cards != null && cards.size() > 0) {
            for (CardData cardData : cards) {
                // Each card id maps to one container: 5 to card_mom, 3 to card_mr, 4 to card_mw;
                // other ids are ignored, and containers without a card are left as they are.
                if (cardData.mId == 5) {
                    cardViews.child(R.id.card_mom).gone(false);
                    cardViews
                            .child(R.id.card_mom)
                            .findView(AwardsViewTablet.class)
                            .bind(matchInfo, cardData);
                } else if (cardData.mId == 3) {
                    cardViews.child(R.id.card_mr).gone(false);
                    cardViews
                            .child(R.id.card_mr)
                            .findView(AwardsViewTablet.class)
                            .bind(matchInfo, cardData);
                } else if (cardData.mId == 4) {
                    cardViews.child(R.id.card_mw).gone(false);
                    cardViews
                            .child(R.id.card_mw)
                            .findView(AwardsViewTablet.class)
                            .bind(matchInfo, cardData);
                }
            }
        }
    }

    @Override
    public void onCardClick(CardData data, View v) {
        switch (data.mId) {
            default:
                break;
        }

        // These view ids carry a player id in their tag; any tap on them opens that player's
        // profile.
        if (v.getId() == R.id.player_name || v.getId() == R.id.player_fname || v.getId() == R.id.player_sname
                || v.getId() == R.id.player_icon || v.getId() == R.id.left_batsman_name || v.getId() == R.id.right_batsman_name
                || v.getId() == R.id.left_batsman || v.getId() == R.id.right_batsman
                || v.getId() == R.id.left_batsman_fname || v.getId() == R.id.right_batsman_fname
                || v.getId() == R.id.left_batsman_sname || v.getId() == R.id.right_batsman_sname) {
            if (v.getTag() instanceof String) {
                String playerId = (String) v.getTag();

                // The strings "0" and "null" are treated like a missing player id.
                if (!TextUtils.isEmpty(playerId) && !playerId.contentEquals("0") && !playerId.contentEquals("null")) {
                    String matchType = "";
                    String teams = "";
                    String series = "";
                    boolean videoReplays = false;

                    if (matchInfo != null) {
                        matchType = matchInfo.getFormatName();
                        if (matchInfo.getMatchController() != null) {
                            teams = matchInfo.getMatchController().getTeamVersus();
                            series = matchInfo.getMatchController().getSeriesName();
                        }
                        videoReplays = matchInfo.hasVideoReplays();
                    }
                    // Format, teams and series fall back to empty strings and no replays when the
                    // match info or its match controller is absent.
                    PlayerProfileActivity.builder().playerId(playerId).withSeriesId(seriesId).withMatchId(matchId).withMatchType(matchType).videoReplay(videoReplays).setTeamNames(teams).setSeriesName(series).withTabIndex(1).start(getContext());
                }
            }

        } else if (v.getId() == R.id.replay) {
            if (v.getTag() instanceof String) {
                String replayId = (String) v.getTag();

                if (!TextUtils.isEmpty(replayId)) {
                    openReplay(replayId, v);
                }
            }

        }
    }

    private void openReplay(String replayId, View view) {
        VideoPlayerActivity.start(getActivity(), replayId, "", false, "", 0, true,CommonUtils.getViewCenter(view));
    }


    @Override
    public void onMediaItemClick(NewsArticleItem article) {
        OmLogger.debug(TAG, "Match Summary upcoming : On News Click");
        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", article.getTag());

        // After the fallback load the articles are not tied to this match, so empty ids are passed
        // on.
        MediaDetailActivity.startNewsMedia(getContext(), article, firstLoad ? matchId : "", firstLoad ? seriesId : "", hasNews, hasVideos);
    }

    @Override
    public void onVideoClick(VideoItem video, View view) {
        if (mediaController == null) {
            return;
        }
        OmLogger.debug(TAG, "Match Summary Upcoming : On Video Click");
        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", video.getTag());

        //need to populate video array when clicking
        VideoResponseHolder.getInstance().clear();
        VideoResponseHolder.getInstance().setVideos(mediaController.getLiveController().getVideos());
        MediaDetailActivity.startVideoMedia(getContext(), video, firstLoad ? matchId : "", firstLoad ? seriesId : "", hasNews, hasVideos);
    }

    private void populateMedia() {
        // Both the media result and the match info are needed, because the wrap article comes from
        // the match info.
        if (mediaController == null || matchInfo == null) {
            return;
        }
        SummaryMediaView mediaView = cardViews.child(R.id.summary_media_container).findView(SummaryMediaView.class);

        List<MediaItem> mediaList = new ArrayList<>(5);

        NewsArticle wrapArticle = matchInfo.getMatchWrapArticle();
        NewsPagingController pagingController = mediaController.getPagedController();
        int news = pagingController.getArticleCount();

        // At most five articles are copied, since the loop stops after index 4; the same limit
        // applies to videos below, so the list holds up to ten items before sorting.
        for (int i = 0; i < news; i++) {
            NewsArticle article = pagingController.getArticle(i);
            mediaList.add(new NewsArticleItem(article));
            if (i == 4) {
                break;
            }
        }
        hasNews = news > 0;

        MatchVideosController videoPager = mediaController.getLiveController();
        int videos = videoPager.getVideoCount();
        for (int i = 0; i < videos; i++) {
            mediaList.add(new VideoItem(videoPager.getVideo(i)));
            if (i == 4) {
                break;
            }
        }
        hasVideos = videos > 0;

        mediaList = sortMedia(mediaList);

        int numMedia = mediaList.size();

        List<MediaItem> finalList = new ArrayList<>(maxCards + 1);

        List<String> ids = new ArrayList<>();

        // The wrap article always goes first, and its id is recorded so a copy of it in the sorted
        // list is skipped.
        if (wrapArticle != null) {
            finalList.add(new NewsArticleItem(wrapArticle));

            ids.add(wrapArticle.id);
        }
        int keptCount = 0;
        // Only the first five sorted items are examined, even when some are skipped as duplicates.
        // Example: with a wrap article and seven items, one of them a copy of it, four are kept,
        // giving five cards.
        for (int i = 0; i < numMedia; i++) {
            MediaItem mediaItem = mediaList.get(i);
            if (!ids.contains(mediaItem.getId())) {
                keptCount++;
                finalList.add(mediaItem);
                ids.add(mediaItem.getId());

            // Tags number only the items that are kept, from 1 upward, for example
            // "news/article-1" or "video/article-2"; click handlers send them as the analytics
            // label.
            mediaItem.setTag(mediaItem instanceof NewsArticleItem ? "news/article-" + keptCount : "video/article-" + keptCount);
            }

            if (i == 4) {
                //max 5 per entity, break at 5th
                break;
            }
        }

        // Trims from the end when the wrap article plus five kept items makes six.
        if (finalList.size() > maxCards) {
            while (finalList.size() != maxCards) {
                finalList.remove(finalList.size() - 1);
            }
        }

        mediaView.bindMedia(this, finalList, wrapArticle != null, getString(R.string.summary_no_match_report), 4);
    }

    private List<MediaItem> sortMedia(List<MediaItem> media) {
        Collections.sort(media, (lhs, rhs) -> compareMedia(lhs, rhs));
        return media;
    }

    // Newest publish date first
    private static int compareMedia(final MediaItem lhs, final MediaItem rhs) {
        // Compares the publish date strings as text, ignoring case, with the arguments swapped, so
        // the greater string sorts first.
        int value = rhs.getPublishDate().compareToIgnoreCase(lhs.getPublishDate());

        if (value > 0) return 1;
        else if (value < 0) return -1;
        else return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A deferred task runs only when resumeTask is set and the user is logged in; otherwise
        // resumeTask is cleared.
        if (resumeTask != null && CricketApp.getAppState().isLoggedIn()) {
            DeferredTask.getInstance().runPendingTask();
        } else {
            resumeTask = null;
        }
    }

    @Override
    public void onToggle(boolean visible) {
        this.visible = visible;

        // Becoming visible triggers a load only after the initial load has happened; that load
        // still passes the shouldRefresh throttle.
        if (this.visible && !pendingLoad) {
            onContextReady(getContext());
        }
    }

    private boolean shouldRefresh() {
        if (!visible) {
            //Do not update when hidden e.g. Selected tab is not this fragment
            return visible;
        }

        long time = System.currentTimeMillis();
        // Example: calls at t=0 and t=600 ms give true and then false; a call at t=1200 ms gives
        // true again. The timestamp moves only when a refresh is allowed.
        boolean refresh = System.currentTimeMillis() - lastRefreshTime > 1000; // 1 second is the minimum between refreshes
        if (refresh) {
            lastRefreshTime = time;
        }
        return refresh;
    }
}
