/*
 * Builds the home screen: a featured match with a horizontally scrolling pager of match cards, a
 * grid of news article and ad tiles, and grids of video tiles, all filled from one
 * HomeScreenController. createContentView inflates the layout and hides the scroll container,
 * onContextReady creates the controller and starts a refresh, and onControllerResult fills the
 * match, news and video sections before hiding the loading indicator. Clicks on the featured
 * match, match cards, tiles and ads are tracked through AnalyticsTracker and then open detail
 * screens, video or radio playback. Actions that need a login are stored in pendingAction and in
 * DeferredTask, and onResume runs them once the user is logged in.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.LiveStreamManager;
import au.com.belnebex.PushTagManager;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.home.HomeScreenController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.model.MatchBroadcastStream;
import au.com.belnebex.api.model.Panel;
import au.com.belnebex.api.model.RadioStream;
import au.com.belnebex.api.model.Tile;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.MediaDetailActivity;
import au.com.belnebex.ui.NavigationDrawerItem;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.ui.adapter.MatchCardAdapter;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.binder.PanelBinder;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.fragment.PromoPopupFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.ui.tiles.BaseMediaTile;
import au.com.belnebex.ui.tiles.ConfigurableAdTile;
import au.com.belnebex.ui.tiles.FeaturedMediaTile;
import au.com.belnebex.ui.tiles.TileView;
import au.com.belnebex.ui.tiles.TwoByOneMediaTile;
import au.com.belnebex.ui.tiles.TwoByTwoMediaTile;
import au.com.belnebex.ui.view.CricketAdView;
import au.com.belnebex.ui.view.FeaturedMatchView;
import au.com.belnebex.ui.view.FloatingVideoPlayerView;
import au.com.belnebex.ui.view.VideoPlayerView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.NewsResponseHolder;
import au.com.belnebex.util.RadioServiceHelper;
import au.com.belnebex.util.VideoResponseHolder;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

import java.util.List;

import org.lucasr.twowayview.TwoWayView;

public class HomeFragment extends ContentFragment implements View.OnClickListener, ControllerResultListener,
        MatchCardClickListener, MediaItemListener, VideoClickListener, CricketAdView.AdClickListener {

    private static final String TAG = "b";
    /**
     * Single source for every section: match controllers, home panels, news articles, video panels
     * and the index used in match-card analytics.
     */
    private HomeScreenController feedController;
    /**
     * Wraps the whole inflated layout; scrollView wraps only the scroll container that holds the
     * sections.
     */
    private ViewBuilder panelsView;
    private ViewBuilder scrollView;
    /**
     * Pixel sizes used for ad tiles and as the one-cell unit of video tiles; set in
     * createContentView.
     */
    private int tileWidth;
    private int tileHeight;
    private int tileMargin;

    /**
     * Horizontal list of match cards; its scroll position is saved and restored around every data
     * change so that it does not jump.
     */
    private TwoWayView matchPager;
    private MatchCardAdapter matchAdapter;

    /**
     * Created in createContentView and handed to PromoPopupFragment.show on each resume.
     */
    private Handler handler;

    // State
    private boolean loading;
    private boolean initialized = false;
    /**
     * Featured match, set by refreshMatches only when the featured view reports a match; the
     * feature buttons and trackFeatured read it.
     */
    private MatchController currentMatch = null;

    private RadioServiceHelper radioHelper;
    /**
     * Login-gated action stored alongside DeferredTask's pending task; onResume clears it when the
     * user is still not logged in.
     */
    private Runnable pendingAction;

    /**
     * Replaced by a new instance each time a live stream is opened in floating mode.
     */
    private FloatingVideoPlayerView floatingPlayer;

    @Override
    public void onStart() {
        // Runs the parent's setup first; radioHelper must already exist here, and
        // createContentView creates it.
        super.onStart();
        AnalyticsTracker.newInstance().trackScreen("nap/home");
        setAutoRefresh(true);
        radioHelper.bindFragment(this);
    }

    @Override
    public void onContextReady(Context context) {
        // Empties the shared news holder before this screen loads its own feed.
        NewsResponseHolder.getInstance().clear();
        // loading is true from createContentView until the first controller result. The indicator
        // therefore only shows while the first load is pending.
        setLoading(loading);
        // The fragment is passed seven times to the controller, once for each of its listener
        // slots, so every result and click callback comes back to this class.
        feedController = new HomeScreenController(context, this, this, this, this, this, this, this);
        feedController.refresh();
    }

    @Override
    public void onControllerResult() {
        // The container was hidden in createContentView; it becomes visible only once data has
        // arrived.
        scrollView.gone(false);
        refreshNews();
        refreshVideos();
        refreshMatches();
        // The indicator is hidden and the flag cleared only after all three sections are filled,
        // so onContextReady shows no indicator after the first result.
        setLoading(false);
        loading = false;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        handler = new Handler();
        // Default tile sizes are 282 x 252 dp with a 12 dp margin, converted to pixels.
        tileWidth = CommonUtils.dpToPx(getContext(), 282);
        tileHeight = CommonUtils.dpToPx(getContext(), 252);
        tileMargin = CommonUtils.dpToPx(getContext(), 12);
        int  screenWidth = CommonUtils.getScreenWidth(getContext());
        if (isPhoneLayout()) {
            // Narrow screens split the width into four after removing twelve margins; with a 1080
            // px screen and a 36 px margin, tileWidth = (1080 - 432) / 4 = 162.
            tileWidth = (screenWidth - (tileMargin * 12)) / 4;
        }

        View view = inflater.inflate(R.layout.fragment_home_panels, null);

        panelsView = new ViewBuilder(view);

        // Marks the first load as pending until onControllerResult clears it.
        loading = true;

        getToolbar().setTitle(R.string.home_title);
        // Registers the parent's receiver for as long as this view exists.
        setReceiverRegistered(true);
        scrollView = new ViewBuilder(view.findViewById(R.id.scroll_container));
        scrollView.gone(true);

        loadBottomAd();

        matchPager = (TwoWayView) view.findViewById(R.id.match_viewpager);

        // 11 dp gap between match cards.
        matchPager.setItemMargin(CommonUtils.dpToPx(getContext(),11));

        radioHelper = new RadioServiceHelper(null);

        // A logged-out user gets a theme refresh from the data manager, when one exists.
        if (!CricketApp.getInstance().isLoggedIn() && CricketApp.getDataManager() != null) {
            CricketApp.getDataManager().refreshTheme();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stores the pager position so onResume can put the pager back where the user left it.
        savePosition(matchPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        restorePosition(matchPager);
        // Offers the promo popup on each resume, using the handler created with the view.
        PromoPopupFragment.show(handler, getActivity());

        // A stored action only runs after a login; the work itself is taken from DeferredTask, and
        // a user still logged out loses the action here.
        if (pendingAction != null) {
            if (CricketApp.getAppState().isLoggedIn()) {
                DeferredTask.getInstance().runPendingTask();
            } else {
                pendingAction = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.see_all_news:
                trackAction("home/news/seeall");
                // Large screens go to the tabbed news destination, other screens to the plain news
                // list.
                NavigationDrawerItem item = CommonUtils.isLargeScreen(getContext()) ? NavigationDrawerItem.NEWS_BIG_TABS : NavigationDrawerItem.NEWS;
                ((MainActivity)getActivity()).navigateTo(item);
                break;
            case R.id.see_all_videos:
                trackAction("home/video/seeall");
                item = CommonUtils.isLargeScreen(getContext()) ? NavigationDrawerItem.VIDEOS_BIG_TABS : NavigationDrawerItem.VIDEOS;
                ((MainActivity)getActivity()).navigateTo(item);
                break;
            case R.id.see_all_matches:
                trackAction("home/matches/seeall");
                ((MainActivity)getActivity()).navigateTo(NavigationDrawerItem.SERIES_MATCHES);
                break;
            case R.id.feature_default_click:
                // The image click does nothing until refreshMatches has chosen a featured match.
                if (null != currentMatch) {
                    // The analytics label follows the match state: "matchreport" when completed,
                    // "matchpreview" when upcoming, otherwise "summary".
                    String details = "summary";
                    if (currentMatch.isCompleted()) {
                        details = "matchreport";
                    } else if (currentMatch.isUpcoming()){
                        details = "matchpreview";
                    }
                    trackFeatured(details + "/image");
                    // Upcoming matches pass 2 as the last argument and all others pass 0.
                    MatchDetailActivity.start(getActivity(), currentMatch.getSeriesIdString(), currentMatch.getMatchIdString(),
                            currentMatch.getMatchTitle(), currentMatch.hasSeriesTheme(), currentMatch.isUpcoming() ? 2 : 0);
                }
                break;
            case R.id.feature_action1:
            case R.id.feature_action2:
            case R.id.feature_action3:
                // These buttons carry an int tag that playFeature maps to an action; a button with
                // no tag would fail on the unboxing cast.
                playFeature((int)view.getTag(), view);
                break;
        }
    }

    /**
     * Maps the tag of a featured-match button to one action: 1 watch live, 2 listen live, 3 to 7
     * open MatchDetailActivity with different arguments and analytics labels. Tags 3 to 7 read
     * currentMatch without a null check, and any other tag does nothing.
     */
    private void playFeature(int tag, View view) {
        switch (tag) {
            case 1:
                trackFeatured("watchlive");
                playLiveStream(view);
                break;
            case 2:
                trackFeatured("listenlive");
                // Logged-in users hear the radio at once; others see the stream dialog, and
                // resumeRadio is stored so onResume can start it after a login.
                if (CricketApp.getAppState().isLoggedIn()) {
                    playRadio(findLiveMatch());
                } else {
                    LiveStreamManager.showStreamDialog(getActivity());
                    pendingAction = this::resumeRadio;
                    DeferredTask.getInstance().setPendingTask(pendingAction);
                }
                break;
            case 3:
                trackFeatured("scorecard");
                MatchDetailActivity.start(getActivity(), currentMatch.getSeriesIdString(), currentMatch.getMatchIdString(),
                        currentMatch.getMatchTitle(), currentMatch.hasSeriesTheme(), 1);
                break;
            case 4:
                trackFeatured("matchpreview");
                MatchDetailActivity.start(getActivity(), currentMatch.getSeriesIdString(), currentMatch.getMatchIdString(),
                        currentMatch.getMatchTitle(), currentMatch.hasSeriesTheme(), 2, true);
                break;
            case 5:
                trackFeatured("highlights");
                MatchDetailActivity.start(getActivity(), currentMatch.getSeriesIdString(), currentMatch.getMatchIdString(),
                        currentMatch.getMatchTitle(), currentMatch.hasSeriesTheme(), 2);
                break;
            case 6:
                trackFeatured("matchreport");
                MatchDetailActivity.start(getActivity(), currentMatch.getSeriesIdString(), currentMatch.getMatchIdString(),
                        currentMatch.getMatchTitle(), currentMatch.hasSeriesTheme(), 2, true);
                break;
            case 7:
                trackFeatured("teams");
                MatchDetailActivity.start(getActivity(), currentMatch.getSeriesIdString(), currentMatch.getMatchIdString(),
                        currentMatch.getMatchTitle(), currentMatch.hasSeriesTheme());
                break;
        }
    }


    /**
     * Runs as the deferred listen-live action; it looks up the live match again, since
     * currentMatch may have changed while the user logged in.
     */
    private void resumeRadio() {
        playRadio(findLiveMatch());
    }

    /**
     * Plays only the first radio stream that is non-null and has a non-empty Android URL; a null
     * controller, a null stream list or no usable stream plays nothing.
     */
    private void playRadio(MatchController matchController) {
        if (null != matchController && null != matchController.getMatch().radioStreams) {
            for (RadioStream stream : matchController.getMatch().radioStreams) {
                if (stream != null && !TextUtils.isEmpty(stream.androidStreamUrl)) {
                    radioHelper.playRadio(getActivity(), stream, matchController);
                    break;
                }
            }
        }
    }

    private void openMediaDetail(NewsArticleItem item){
        MediaDetailActivity.openNewsMedia(getContext(), item);
    }

    // -------------------------------------------------Media Item Listener-----------------------------------------
    @Override
    public void onMediaItemClick(NewsArticleItem item) {
        // The item tag is its 1-based grid position set in createTile, so the first tile is
        // tracked as "home/news/1".
        trackHomeEvent("news", "" + item.getTag());
        openMediaDetail(item);
    }

    // ----------------------------------------Match Card Click Listener--------------------------------------------
    @Override
    public void onMatchCardClick(View view, final MatchController matchController) {
        // The foreground opens the match; the action icon's tag holds the drawable id of the icon
        // the card currently shows, and that id decides what the click does.
        switch (view.getId()) {
            case R.id.view_foreground:
                // The analytics label holds the card's position in the feed controller's match
                // list.
                trackAction(String.format("fixturemodule/viewmatch/%s", "" + feedController.indexOfMatch(matchController)));
                MatchDetailActivity.start(getActivity(), matchController.getSeriesIdString(), matchController.getMatchIdString(),
                        matchController.getMatchTitle(), matchController.hasSeriesTheme());
                break;
            case R.id.action_icon:
                switch ((int)view.getTag()) {
                    case R.drawable.mc_action_break:
                        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "home/live/delayicon");

                        MatchDetailActivity.start(getActivity(), matchController.getSeriesIdString(), matchController.getMatchIdString(),
                            matchController.getMatchTitle(), matchController.hasSeriesTheme());
                        break;
                    case R.drawable.mc_action_stumps:
                        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "matches/live/stumpsicon");

                        MatchDetailActivity.start(getActivity(), matchController.getSeriesIdString(), matchController.getMatchIdString(),
                                matchController.getMatchTitle(), matchController.hasSeriesTheme());
                        break;
                    case R.drawable.mc_action_live:
                        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "home/live/liveicon");

                        MatchDetailActivity.start(getActivity(), matchController.getSeriesIdString(), matchController.getMatchIdString(),
                                matchController.getMatchTitle(), matchController.hasSeriesTheme());
                        break;
                    case R.drawable.mc_action_watch_live:
                        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "home/live/watchliveicon");

                        // A logged-in user plays straight away unless checkSocialLogin returns
                        // true; with floating video enabled the floating player opens at the
                        // icon's centre, but only when overlays may be drawn; otherwise any
                        // floating video is reset and the full-screen player starts.
                        if (CricketApp.getAppState().isLoggedIn()) {
                            if (!VideoPlayerView.checkSocialLogin(getContext(), "" + matchController.getLiveChannel(),
                                    matchController.getSeriesIdString(), matchController.getMatchIdString())) {
                                if (CricketApp.isFloatingVideoEnabled()) {
                                    floatingPlayer = new FloatingVideoPlayerView(getContext());
                                    if (FloatingVideoPlayerView.canDrawOverlays(getActivity())) {
                                    CricketApp.getMediaManager().showFloatingVideoAt(getContext(), floatingPlayer, CommonUtils.getViewCenter(view));
                                    CricketApp.getMediaManager().showFloatingView();
                                    floatingPlayer.playVideo(matchController.getLiveStreamId(), matchController.getMatchTitle(),
                                            true, null, matchController.getLiveChannel());
                                    }
                                } else {
                                    CricketApp.getMediaManager().resetFloatingVideo();
                                    VideoPlayerActivity.start(getActivity(), matchController.getLiveStreamId(), matchController.getMatchTitle(),
                                            true, null, matchController.getLiveChannel(), CommonUtils.getViewCenter(view));
                                }
                            }
                        } else {
                            // Logged out: the same playback is stored for onResume and the social
                            // connect screen is launched.
                            pendingAction = () -> playLiveVideo(matchController, view);
                            DeferredTask.getInstance().setPendingTask(pendingAction);

                            SocialConnectActivity.launch(getContext(), SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
                        }
                        break;
                    case R.drawable.mc_notification:
                    case R.drawable.mc_notification_on:
                        // The follow toggle changes the card's icon, so the adapter is refreshed
                        // between saving and restoring the pager position to keep the pager where
                        // it was.
                        savePosition(matchPager);
                        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "home/upcoming/notificationicon");
                        if (matchController.isFollowing()) {
                            PushTagManager.getInstance().removeFollow(matchController.getSeriesIdString(), matchController.getMatchIdString());
                        } else {
                            PushTagManager.getInstance().addFollow(matchController.getSeriesIdString(), matchController.getMatchIdString());
                            // Only following records the match id on the app; unfollowing only
                            // removes the push tag.
                            CricketApp.getInstance().setFollowedMatch(matchController.getMatch().id);
                        }
                        matchAdapter.notifyDataSetChanged();
                        restorePosition(matchPager);
                        break;
                }
                break;
        }
    }

    /**
     * Deferred form of the watch-live card action, run by DeferredTask after a login; the checks
     * and the two player paths are the same as in onMatchCardClick.
     */
    private void playLiveVideo(MatchController matchController, View view) {
        if (!VideoPlayerView.checkSocialLogin(getContext(), "" + matchController.getLiveChannel(),
                matchController.getSeriesIdString(), matchController.getMatchIdString())) {
            if (CricketApp.isFloatingVideoEnabled()) {
                floatingPlayer = new FloatingVideoPlayerView(getContext());
                if (FloatingVideoPlayerView.canDrawOverlays(getActivity())) {
                CricketApp.getMediaManager().showFloatingVideoAt(getContext(), floatingPlayer, CommonUtils.getViewCenter(view));
                CricketApp.getMediaManager().showFloatingView();
                floatingPlayer.playVideo(matchController.getLiveStreamId(), matchController.getMatchTitle(),
                        true, null, matchController.getLiveChannel());
                }
            } else {
                CricketApp.getMediaManager().resetFloatingVideo();
                VideoPlayerActivity.start(getActivity(), matchController.getLiveStreamId(), matchController.getMatchTitle(),
                        true, null, matchController.getLiveChannel(), CommonUtils.getViewCenter(view));
            }
        }
    }

    // -----------------------------------------------Video Click Listener--------------------------------------
    @Override
    public void onVideoClick(VideoItem videoItem, View view) {
        trackHomeEvent("video", "" + videoItem.getTag());

        // Replaces the shared video holder's contents with the home feed's video list before
        // opening the clicked video.
        VideoResponseHolder.getInstance().clear();
        VideoResponseHolder.getInstance().setVideos(feedController.getVideos());
        MediaDetailActivity.openVideoMedia(getContext(), videoItem);
    }

    // --------------------------------------------Methods------------------------------------------------------
    private void refreshMatches() {
        MatchController controller = null;
        boolean isMatchAvailable = false;
        if (feedController.getMatchCount() > 0) {
            controller = feedController.getMatchController(0);
            FeaturedMatchView featuredMatch = scrollView.child(R.id.featured_match)
                    .findView(FeaturedMatchView.class);
            featuredMatch.bind(controller, this);
            // currentMatch changes only when the featured view reports a match for this
            // controller; otherwise the section gets a charcoal background, the featured view is
            // hidden, and currentMatch keeps its earlier value.
            if (featuredMatch.hasMatchWrap(controller)) {
                isMatchAvailable = true;
            }
            scrollView.child(R.id.match_list_container).gone(false);
        } else {
            scrollView.child(R.id.match_list_container).gone(true);
        }
        if (isMatchAvailable) {
            this.scrollView.child(R.id.match_list_container).getView().setBackground(null);
            currentMatch = controller;
        } else {
            int color = ViewUtils.getColor(getContext(), R.color.color_charcoal_black);
            this.scrollView.child(R.id.match_list_container).getView().setBackgroundColor(color);
            scrollView.child(R.id.featured_match).gone(true);
        }

        scrollView.child(R.id.see_all_matches).onClick(this);

        // ** Setup match pager
        if (matchAdapter == null) {
            matchAdapter = new MatchCardAdapter(feedController);
            matchPager.setAdapter(matchAdapter);
        } else {
            savePosition(matchPager);
            if (null == matchPager.getAdapter()) {
                matchPager.setAdapter(matchAdapter);
            }
            matchAdapter.setController(feedController);
            restorePosition(matchPager);
        }
    }

    /**
     * Fills the fixed news slots item_id1 to item_id7 in panel and tile order; the whole grid is
     * hidden when there are no articles.
     */
    private void refreshNews() {
        scrollView.child(R.id.see_all_news).onClick(this);
        // Panels are read before the emptiness check, although they are only used once articles
        // exist.
        List<Panel> newsPanels = feedController.getHomePanels(true);
        ViewBuilder newsViewBuilder = new ViewBuilder(scrollView.child(R.id.news_grid_container).getView());
        if (feedController.getNewsArticles() == null || feedController.getNewsArticles().size() == 0) {
            newsViewBuilder.gone(true);
            return;
        }
        newsViewBuilder.gone(false);
        // ** Layout news articles
        if (CommonUtils.isLargeScreen(getContext()) && isPhoneLayout()) {
            int layoutWidth = CommonUtils.getScreenWidth(getContext());
            int smallMargin = CommonUtils.dpToPx(getContext(), 18);
            int newsGridWidth = (layoutWidth >> 1) - (smallMargin << 1);
            newsGridWidth = newsGridWidth >> 1;

            android.view.ViewGroup.LayoutParams slotParams = newsViewBuilder.child(R.id.item_id1)
                    .getView().getLayoutParams();
            if (slotParams != null) {
                slotParams.width = newsGridWidth << 1;
            }

            slotParams = newsViewBuilder.child(R.id.container_item_id2)
                    .getView().getLayoutParams();
            if (slotParams != null) {
                slotParams.width = newsGridWidth + smallMargin;
            }

            slotParams = newsViewBuilder.child(R.id.container_item_id4)
                    .getView().getLayoutParams();
            if (slotParams != null) {
                slotParams.width = newsGridWidth + smallMargin;
            }

        }

        // tilePosition counts every tile and picks the slot; newsIndex counts only article tiles
        // and picks the article, so an ad tile takes a slot but no article.
        int tilePosition = 0;
        int newsIndex = 0;
        int[] articleContainers = {R.id.item_id1, R.id.item_id2, R.id.item_id3,
                R.id.item_id4, R.id.item_id5, R.id.item_id6, R.id.item_id7};
        for (Panel panel : newsPanels) {
            for (Tile tile : panel.tiles) {
                TileView view = null;
                if (tile.type.contentEquals("article")) {
                    // An article tile beyond the last article gets no view, and its slot is
                    // emptied.
                    if (newsIndex < feedController.getNewsArticles().size()) {
                        // Tags are 1-based slot positions, used later in news and ad analytics
                        // labels.
                        view = createTile(tile, tilePosition + 1, new NewsArticleItem(feedController.getNewsArticles().get(newsIndex)));
                        newsIndex++;
                    }                } else if (tile.type.contentEquals("ad")) {
                    view = createAdTile(tile, tilePosition + 1);
                }
                // Tiles past the seventh position are still created but never placed.
                if (tilePosition < articleContainers.length) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ViewGroup container = newsViewBuilder.child(articleContainers[tilePosition]).findView(ViewGroup.class);
                    // Each used slot is emptied before its new tile is added, so a refresh does
                    // not stack tiles; tiles of an unknown type leave the slot empty.
                    container.removeAllViews();
                    if (view != null) {
                        container.addView((View) view, layoutParams);
                    }
                }
                tilePosition++;
            }
        }
    }

    /**
     * Picks the tile class from the tile size: large gives a 2x2 tile, medium a 2x1 tile, small
     * the base tile, and any other value the featured tile. It then tags the item with its
     * position and binds it.
     */
    private TileView createTile(Tile tile, int tag, NewsArticleItem item) {
        BaseMediaTile mediaTile;
        if (tile.size.equals(Tile.SIZE_LARGE)) {
            mediaTile = new TwoByTwoMediaTile(getContext(), this);
        } else if (tile.size.equals(Tile.SIZE_MEDIUM)) {
            mediaTile = new TwoByOneMediaTile(getContext(), this);
        } else if(tile.size.equals(Tile.SIZE_SMALL)) {
            mediaTile = new BaseMediaTile(getContext(), this);
        } else {
            mediaTile = new FeaturedMediaTile(getContext(), this);
        }

        item.setTag("" + tag);
        mediaTile.setMedia(item);
        return mediaTile;
    }

    /**
     * Small ad tiles get the full tile height; any other size gets 80 percent, for example 252 px
     * becomes 201. Both take the full tile width, a tileMargin on every side, and the 1-based
     * position as the tag reported to onAdClicked.
     */
    private TileView createAdTile(Tile tile, int tag) {
        ConfigurableAdTile adTile;
        LinearLayout.LayoutParams adLayoutParams;
        if (tile.size.equals(Tile.SIZE_SMALL)) {
            adTile = new ConfigurableAdTile(getContext(), CricketAdView.ScreenType.HOME, CricketAdView.AdType.TABLET_225x125);
            adLayoutParams = new LinearLayout.LayoutParams(tileWidth, tileHeight);
        } else {
            adTile = new ConfigurableAdTile(getContext(), CricketAdView.ScreenType.HOME, CricketAdView.AdType.TABLET_225x125);
            adLayoutParams = new LinearLayout.LayoutParams(tileWidth, (int)(tileHeight * 0.8));
        }
        // Blocks focus from reaching the ad's child views.
        adTile.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adTile.setAdClickListener(tag, this);
        adTile.setLayoutParams(adLayoutParams);
        adLayoutParams.setMargins(tileMargin, tileMargin, tileMargin, tileMargin);
        return adTile;
    }

    private void loadBottomAd() {
        CricketAdView adView = scrollView.child(R.id.home_bottom_ad).findView(CricketAdView.class);
        // Large screens request the 1024x90 ad, all others the 480x60 ad.
        adView.loadAd(CommonUtils.isLargeScreen(getContext()) ? CricketAdView.AdType.TABLET_1024x90 : CricketAdView.AdType.TABLET_480x60, CricketAdView.ScreenType.GENERAL);
    }

    private void refreshVideos() {
        // Rebuilds the video grids from the controller's panels on every result.
        scrollView.child(R.id.see_all_videos).onClick(this);
        LinearLayout videoContainer = scrollView.child(R.id.video_grid_container).findView(LinearLayout.class);
        layoutVideoGroups(feedController.getPanels(), videoContainer);
    }

    /**
     * Turns each panel into its own GridLayout of 2 rows and 4 columns on large screens or 2
     * columns otherwise, with tiles placed left to right. Every entry of panelList must be a
     * PanelBinder and every TileView a ViewGroup, or the casts throw ClassCastException.
     */
    private void layoutVideoGroups(List<ItemBinder> panelList, ViewGroup container) {
        int tileViewWidth = this.tileWidth;
        int tileViewHeight = this.tileHeight;
        int margin = CommonUtils.dpToPx(getContext(), 18);

        // Old grids are removed first, so a refresh replaces them; a null or empty list leaves the
        // container empty.
        container.removeAllViews();
        if (panelList != null && panelList.size() > 0) {
            for (ItemBinder binder : panelList) {
                PanelBinder panelBinder = (PanelBinder)binder;
                List<TileView> tiles_panel = panelBinder.getTiles();

                GridLayout grid = new GridLayout(getContext());
                grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                grid.setRowCount(2);
                int columns = CommonUtils.isLargeScreen(getContext()) ? 4 : 2;
                grid.setColumnCount(columns);
                grid.setOrientation(GridLayout.HORIZONTAL);
                grid.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                container.addView(grid);

                int index = 0;
                for (TileView tile : tiles_panel) {
                    // Each TileView must also be a ViewGroup so it can be added to the grid.
                    ViewGroup view_tile = (ViewGroup) tile;

                    int col_span = tile.getColumns();
                    int row_span = tile.getRows();

                    // A span above 1 adds one margin per spanned cell, so a 2x2 tile with 300 x
                    // 280 px cells and a 36 px margin becomes 672 x 632 px, while a 1x1 tile stays
                    // 300 x 280.
                    int row_extra_margin = (row_span > 1) ? (row_span * margin) : 0;
                    int col_extra_margin = (col_span > 1) ? (col_span * margin) : 0;

                    int layoutTileWidth = col_span * tileViewWidth;
                    int layoutTileHeight = row_span * tileViewHeight;

                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    // Only a first tile that spans several cells is pinned to row 0, column 0;
                    // every other tile is placed automatically after it.
                    if (index == 0 && (row_span > 1 || col_span > 1)) {
                        params.rowSpec = GridLayout.spec(0, row_span);
                        params.columnSpec = GridLayout.spec(0, col_span);
                    }
                    params.width = col_extra_margin + layoutTileWidth;
                    params.height = row_extra_margin + layoutTileHeight;
                    params.topMargin = margin;
                    params.bottomMargin = margin;
                    params.leftMargin = margin;
                    params.rightMargin = margin;

                    view_tile.setLayoutParams(params);

                    grid.addView(view_tile);
                    index++;
                } // tiles of one panel
            } // panels
        }
    }

    // ----------------------------Ad Click Listener-----------------------------------------------------

    @Override
    public void onAdClicked(int position, CricketAdView view) {
        trackHomeEvent("ad", "" + position);
    }

    // ----------------------------Analytics--------------------------------------------------------
    private void trackHomeEvent(String type, String detail) {
        // Labels take the form "home/<type>/<detail>", for example "home/ad/3" for the ad in the
        // third slot.
        trackAction(String.format("home/%s/%s", type, detail));
    }

    private void trackAction(String action) {
        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", action);
    }

    /**
     * Builds "featured/<state>/<subfolder>", with the state taken from currentMatch as live,
     * completed or upcoming; nothing is tracked while there is no featured match, and a match in
     * none of those states is formatted as "null".
     */
    private void trackFeatured(String subfolder) {
        // Track example featured/upcoming/watchlive/image
        String details = null;
        if (null != currentMatch) {
            if (currentMatch.isLive() || currentMatch.isLive()) {
                details = "live";
            } else if (currentMatch.isCompleted()) {
                details = "completed";
            } else if (currentMatch.isUpcoming()) {
                details = "upcoming";
            }
            trackAction(String.format("featured/%s/%s", details, subfolder));
        }
    }

    // ---------------------------------Utils-------------------------------------------------------
    private boolean isPhoneLayout () {
        int screenWidth = CommonUtils.getScreenWidth(getContext());
        return screenWidth < CommonUtils.dpToPx(getContext(),21 * 60);
    }

    /**
     * Uses only the first live stream of the match found by findLiveMatch, but takes the channel,
     * stream id and title from currentMatch. Other stream types do nothing.
     */
    private void playLiveStream(View view) {
        // Play live stream if available
        MatchController matchController = findLiveMatch();
        if (null != matchController && null != matchController.getMatch().liveStreams && matchController.getMatch().liveStreams.size() > 0) {
            MatchBroadcastStream stream = matchController.getMatch().liveStreams.get(0);
            LiveStreamManager.StreamType streamType = LiveStreamManager.getStreamType(stream);
            switch (streamType) {
                case FREE_STREAM:
                    // Free streams need a login: a logged-in user gets the full-screen player
                    // unless checkSocialLogin returns true, and others see the stream dialog while
                    // playFreeStream is stored for onResume.
                    if (CricketApp.getAppState().isLoggedIn()) {
                        if (!VideoPlayerView.checkSocialLogin(getContext(), "" + currentMatch.getLiveChannel(),
                                currentMatch.getSeriesIdString(), currentMatch.getMatchIdString())) {
                            CricketApp.getMediaManager().resetFloatingVideo();
                            VideoPlayerActivity.start(getActivity(), currentMatch.getLiveStreamId(), currentMatch.getMatchTitle(),
                                    true, null, currentMatch.getLiveChannel(), CommonUtils.getViewCenter(view));
                        }
                    } else {
                        LiveStreamManager.showStreamDialog(getActivity());
                        pendingAction = () -> playFreeStream(view);
                        DeferredTask.getInstance().setPendingTask(pendingAction);
                    }

                    break;
                case KAYO_STREAM:
                    // The subscription stream needs the hosting BaseActivity's subscription
                    // helper: it opens when the helper is authenticated and shows a sign-in dialog
                    // otherwise. Other activities only log.
                    if (getActivity() instanceof BaseActivity) {
                        if (((BaseActivity) getActivity()).getFoxSubscriptionHelper().isAuthenticated()) {
                            LiveStreamManager.openKayoStream(getActivity(), stream.id);
                        } else {
                            LiveStreamManager.showFoxStreamDialog(getActivity(), stream.id, stream.thumbnailUrl);
                        }
                    } else {
                        Log.d(TAG, "This Activity is not supported to Play FOX Stream, FoxSubscriptionHelper Not Found");
                    }
                    break;
            }
        }
    }

    /**
     * Deferred free-stream playback run after a login; it reads currentMatch when it runs.
     */
    private void playFreeStream(View view) {
        if (!VideoPlayerView.checkSocialLogin(getContext(), "" + currentMatch.getLiveChannel(),
                currentMatch.getSeriesIdString(), currentMatch.getMatchIdString())) {
            CricketApp.getMediaManager().resetFloatingVideo();
            VideoPlayerActivity.start(getActivity(), currentMatch.getLiveStreamId(), currentMatch.getMatchTitle(),
                    true, null, currentMatch.getLiveChannel(), CommonUtils.getViewCenter(view));
        }
    }

    /**
     * Scans the live stream manager's match list for the controller whose match id equals
     * currentMatch's id, parsed as an int; it returns null when there is no featured match or no
     * entry matches, and Integer.parseInt throws on a non-numeric id.
     */
    private MatchController findLiveMatch() {
        if (null != currentMatch) {
            int count = CricketApp.getLiveStreamManager().getMatchControllers().getMatchCount();
            for (int i = 0; i < count; i++) {
                MatchController controller = CricketApp.getLiveStreamManager().getMatchControllers().createMatchController(i);
                if (controller.getMatch().id == Integer.parseInt(currentMatch.getMatchIdString())) {
                    return controller;
                }
            }
        }
        return null;
    }
}
