/*
 * Shows a swipeable carousel of match cards on the home screen and keeps it in step with two card
 * sources. Cards come either from this fragment's own HomeController, reported through
 * onControllerResult, or from MatchCardDataEvent posts on the app event bus, and getActiveCards
 * picks between them by team and tab state. Each refresh rebuilds the pager adapter, keeps the
 * page position, and posts events saying whether the module is empty and which cards are shown.
 * Card taps open match details, start live video or toggle match follows, and the live-video
 * action waits until after login when needed.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.PushTagManager;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.home.HomeController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.components.home.event.MatchCardDataEvent;
import au.com.belnebex.components.home.event.ContainerVisibilityEvent;
import au.com.belnebex.components.home.event.MatchListEvent;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.ui.adapter.MatchCardPagerAdapter;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.view.VideoPlayerView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.TabHandler;

import com.cricketnetwork.R;
import com.squareup.otto.Subscribe;

public class MatchCarouselFragment extends ContentFragment implements View.OnClickListener,
        ControllerResultListener, MatchCardClickListener {

    private com.viewpagerindicator.CirclePageIndicator indicator;

    private ViewPager viewPager;
    private ViewBuilder finder;

    private MatchCardPagerAdapter pagerAdapter;
    /**
     * Cards most recently received from the event bus.
     */
    private MatchCardProvider cardData;
    /**
     * Cards shown on tabs other than BBL_SELECTED when a team is set; filled by the controller
     * result, or by the first bus event if the controller has not reported yet.
     */
    private MatchCardProvider cachedCardData;

    private HomeController controllerSource;
    private final String matchIndexKey = "match_index";
    /**
     * Last known page; it is -1 until cards first appear, and refreshUi then moves it to 0.
     */
    private int currentIndex = -1;

    /**
     * Live-video action saved while the user is sent to log in; onResume either runs it or drops
     * it.
     */
    private Runnable pendingAction;

    public static MatchCarouselFragment newInstance() {
        Bundle args = new Bundle();
        MatchCarouselFragment fragment = new MatchCarouselFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MatchCarouselFragment() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        // Registration here is paired with unregister in onDestroyView, so events only reach the
        // fragment while it has views.
        CricketApp.getEventBus().register(this);
        View view = inflater.inflate(R.layout.fg_home_match_carousel, null);

        finder = new ViewBuilder(view);
        // The whole module stays hidden until refreshUi finds at least one card.
        finder.gone(true);

        finder.child(R.id.txt_right_action).textColor(CricketApp.getDataManager().getThemeColor());

        finder.child(R.id.match_title_container).onClick(this);

        indicator = (com.viewpagerindicator.CirclePageIndicator) finder.child(R.id.indicator).getView();
        viewPager = finder.child(R.id.viewpager).findView(ViewPager.class);
        indicator.setOnPageChangeListener(pageListener);
        if (savedInstanceState != null) {
            // The page saved by onSaveInstanceState; refreshUi reapplies it once the new adapter
            // has enough pages.
            currentIndex = savedInstanceState.getInt(matchIndexKey);

            if (getActiveCards() != null && getActiveCards().getCount() > currentIndex) {
                //Restore match index
                if (viewPager != null && currentIndex > 0) {
                    viewPager.setCurrentItem(currentIndex);
                }
            }
        }

        // Starts with an adapter that has no cards so the pager and indicator can be wired now;
        // refreshUi replaces it when data arrives.
        pagerAdapter = new MatchCardPagerAdapter(getContext());
        viewPager.setAdapter(pagerAdapter);

        indicator.setViewPager(viewPager);

        if (CricketApp.getDataManager().getTeam() != null) {
            setAutoRefresh(true);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the user returns from login, the deferred watch-live action runs through
        // DeferredTask; if the user is still logged out, the saved action is dropped.
        if (pendingAction != null && CricketApp.getAppState().isLoggedIn()) {
            DeferredTask.getInstance().runPendingTask();
        } else {
            pendingAction = null;
        }
    }

    @Override
    public void onContextReady(Context context) {

        if (controllerSource == null) {
            // Built once and reused on later context callbacks; this fragment is passed for two of
            // its callbacks.
            controllerSource = new HomeController(getActivity(), this, this, "");
        }

        // Without a chosen team the controller is not attached, and getActiveCards then reads the
        // bus cards.
        if (CricketApp.getDataManager().getTeam() != null)
            attachController(controllerSource);
    }

    @Override
    public void onDestroyView() {
        CricketApp.getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onControllerResult() {
        // The controller itself serves as the card provider for tabs other than BBL_SELECTED.
        cachedCardData = controllerSource;
        refreshUi();
    }

    @Subscribe
    public void onMatchCardDataUpdate(MatchCardDataEvent cardBinding) {
        cardData = cardBinding.controller;

        // The first bus update also seeds the cached cards, so the other tabs have something to
        // show before the controller reports.
        if (cachedCardData == null) {
            cachedCardData = cardData;
        }
        refreshUi();
    }

    /**
     * Rebuilds the pager from the active cards and posts ContainerVisibilityEvent true when there is nothing to
     * show, false otherwise.
     */
    private void refreshUi() {
        MatchCardProvider cardProvider = getActiveCards();

        // A null provider and an empty one are handled alike: the module hides and reports itself
        // empty.
        if (cardProvider != null && cardProvider.getCount() > 0) {

            if (currentIndex == -1) {
                currentIndex = 0;
            }

            if (pagerAdapter != null) {
                // Keeps whichever page is further along, the pager's current page or the saved
                // index. Example: the pager is at 0 and the saved index is 2; a new adapter with 3
                // cards gives 3 > 2 and 2 > 0, so page 2 is selected again, while with 2 cards the
                // pager stays at 0.
                int currentPageScroll = Math.max(viewPager.getCurrentItem(), currentIndex);
                pagerAdapter = new MatchCardPagerAdapter(cardProvider, getContext());
                // Setting a new adapter puts the pager back on page 0, which is why the position
                // is worked out first and applied again after.
                viewPager.setAdapter(pagerAdapter);
                if (pagerAdapter.getCount() > currentPageScroll && currentPageScroll > 0)
                    viewPager.setCurrentItem(currentPageScroll);
            }

            finder.child(R.id.txt_right_action).textColor(CricketApp.getDataManager().getThemeColor());

            pagerAdapter.setMatchSource(cardProvider, this);
            finder.gone(false);
            CricketApp.getEventBus().post(new ContainerVisibilityEvent(getId(), false));
            // The page dots only show when there are two or more cards.
            finder.child(R.id.indicator).gone(cardProvider.getCount() > 1 ? false : true);

        } else {
            finder.gone(true);
            CricketApp.getEventBus().post(new ContainerVisibilityEvent(getId(), true));
        }

        // Posted on every refresh, even when the provider is null or empty.
        CricketApp.getEventBus().post(new MatchListEvent(cardProvider));
    }


    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageSelected(int pos) {
            // Reports the move from the old index before overwriting it, so trackSwipe sees both
            // ends.
            trackSwipe(currentIndex, pos);
            currentIndex = pos;
        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    private void trackSwipe(int from, int to) {
        MatchController prevMatch = getActiveCards().getMatchController(from);
        MatchController curMatch = getActiveCards().getMatchController(to);

        // Nothing is tracked unless both positions resolve to a match.
        if (prevMatch != null && curMatch != null) {
            // Positions are shown 1-based. Example: moving from page 0 to page 1 gives
            // "fixturemodule/<prev series>/<prev match>/1-2/<cur series>/<cur match>".
            String path = String.format("fixturemodule/%s/%s/%s-%s/%s/%s", prevMatch.getSeriesIdString(), prevMatch.getMatchIdString(),
                    from + 1, to + 1, curMatch.getSeriesIdString(), curMatch.getMatchIdString());
            AnalyticsTracker.newInstance().trackEvent("UI Action", "Swipe", path);
        }
    }


    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        if (v.getId() == R.id.match_title_container) {
            AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "home/seeall-matches");
            // A tap on the title row switches to the scores tab.
            activity.selectTab(TabHandler.Tab.TAB_SCORE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Reads the pager's live page at save time instead of relying on the last onPageSelected
        // value.
        currentIndex = viewPager.getCurrentItem();
        outState.putInt(matchIndexKey, currentIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMatchCardClick(View view, MatchController matchController) {
        switch (view.getId()) {
            case R.id.view_foreground:
                // The card position in the label is 1-based and comes from the last selected page.
                String trackLabel = String.format("fixturemodule/viewmatch/%s", "" + (currentIndex + 1));
                AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", trackLabel);
                MatchDetailActivity.start(getActivity(), matchController.getSeriesIdString(), matchController.getMatchIdString(),
                        matchController.getMatchTitle(), matchController.hasSeriesTheme());
                break;
            case R.id.action_icon:
                // The action icon's tag holds the id of the drawable it shows, and that id picks
                // the action below.
                Integer iconTag = (Integer) view.getTag();
                switch (iconTag) {
                    case R.drawable.mc_action_stumps:
                        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "matches/live/stumpsicon");
                        MatchDetailActivity.start(getActivity(), matchController.getSeriesIdString(), matchController.getMatchIdString(),
                                matchController.getMatchTitle(), matchController.hasSeriesTheme());
                        break;
                    case R.drawable.mc_action_watch_live:
                        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "home/live/watchliveicon");
                        if (!CricketApp.getAppState().isLoggedIn()) {
                            // Logged-out users are sent to log in first; the saved action runs
                            // from onResume once isLoggedIn is true. The lambda keeps the tapped
                            // controller and view.
                            pendingAction = () -> playVideoOrWatch(matchController, view);
                            DeferredTask.getInstance().setPendingTask(pendingAction);
                            SocialConnectActivity.launch(getContext(), SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
                            return;
                        }

                        // The player starts only when checkSocialLogin returns false.
                        if (!VideoPlayerView.checkSocialLogin(getContext(), "" + matchController.getLiveChannel(),
                                matchController.getSeriesIdString(), matchController.getMatchIdString())) {
                            CricketApp.getMediaManager().resetFloatingVideo();
                            VideoPlayerActivity.start(getContext(), matchController.getLiveStreamId(), matchController.getMatchTitle(),
                                    true, "", matchController.getLiveChannel(), CommonUtils.getViewCenter(view));
                        }
                        break;
                    case R.drawable.mc_action_live:
                        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "home/live/liveicon");
                        MatchDetailActivity.start(getActivity(), matchController.getSeriesIdString(), matchController.getMatchIdString(),
                                matchController.getMatchTitle(), matchController.hasSeriesTheme());
                        break;
                    case R.drawable.mc_action_break:
                        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "home/live/delayicon");
                        MatchDetailActivity.start(getActivity(), matchController.getSeriesIdString(), matchController.getMatchIdString(),
                                matchController.getMatchTitle(), matchController.hasSeriesTheme());
                        break;
                    case R.drawable.mc_notification:
                    case R.drawable.mc_notification_on:
                        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "home/upcoming/notificationicon");
                        // Toggles the follow: a followed match is removed, otherwise it is added
                        // and the app is told the followed match id.
                        if (matchController.isFollowing()) {
                            PushTagManager.getInstance().removeFollow(matchController.getSeriesIdString(), matchController.getMatchIdString());
                        } else {
                            PushTagManager.getInstance().addFollow(matchController.getSeriesIdString(), matchController.getMatchIdString());
                            CricketApp.getInstance().onMatchFollowed(matchController.getMatch().id);
                        }
                        // Rebinds the cards so they pick up the new follow state.
                        pagerAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    /**
     * Same player start as the logged-in watch-live path, run later from the deferred task.
     */
    private void playVideoOrWatch(MatchController matchController, View view) {
        if (!VideoPlayerView.checkSocialLogin(getContext(), "" + matchController.getLiveChannel(),
                matchController.getSeriesIdString(), matchController.getMatchIdString())) {
            CricketApp.getMediaManager().resetFloatingVideo();
            VideoPlayerActivity.start(getContext(), matchController.getLiveStreamId(), matchController.getMatchTitle(),
                    true, "", matchController.getLiveChannel(), CommonUtils.getViewCenter(view));
        }
    }

    /**
     * Picks the card source. With a team set, BBL_SELECTED uses the bus cards and other tabs use
     * the cached ones; with no team it uses the bus cards. It can return null before any data
     * arrives.
     */
    private MatchCardProvider getActiveCards() {
        if (CricketApp.getDataManager().getTeam() != null) {
            if (TabHandler.getInstance().getTabState() == TabHandler.TabState.BBL_SELECTED) {
                return cardData;
            } else {
                return cachedCardData;
            }
        } else {
            return cardData;
        }
    }

}
