/*
 * Shows the home screen's top news list and keeps it in step with two story sources. Stories come
 * either from this fragment's NewsFeedController, reported through onControllerResult, or from
 * TopStoriesDataEvent posts on the app event bus, and getActiveData chooses between them by team
 * and tab state. Each update recolours the action labels, hands the chosen source to
 * NewsCardAdapter and tells the container the module has content. Taps open either the full news
 * screen or the tapped article, and both are tracked in analytics.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.components.home.controller.NewsFeedController;
import au.com.belnebex.components.home.event.TopStoriesDataEvent;
import au.com.belnebex.components.home.event.ContainerVisibilityEvent;
import au.com.belnebex.ui.NewsActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.util.TabHandler;

import com.cricketnetwork.R;
import com.squareup.otto.Subscribe;

public class TopStoriesFragment extends ContentFragment implements View.OnClickListener,
        ControllerResultListener, MediaItemListener {

    private NewsFeedController newsFeed;
    private NewsCardAdapter adapter;
    private RecyclerView storiesList;

    private ViewBuilder finder;
    /**
     * Stories most recently received from the event bus.
     */
    private NewsSource topStoriesData;
    /**
     * Stories for tabs other than BBL_SELECTED when a team is set; set by the controller result,
     * or by the first bus event.
     */
    private NewsSource cachedStoriesData;

    public static TopStoriesFragment newInstance() {
        Bundle args = new Bundle();
        TopStoriesFragment fragment = new TopStoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TopStoriesFragment() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView.
        CricketApp.getEventBus().register(this);
        View view = inflater.inflate(R.layout.fg_home_top_stories, null);
        finder = new ViewBuilder(view);

        setupViews();

        return view;
    }

    @Override
    public void onContextReady(Context context) {
        if (newsFeed == null) {
            // Built once and reused; controller errors go to acknowledge, which does nothing with
            // them.
            newsFeed = new NewsFeedController(getContext(), this,
                    TopStoriesFragment::acknowledge, this);
        }

        // Without a chosen team the controller is not attached, and getActiveData then reads the
        // bus stories.
        if (CricketApp.getDataManager().getTeam() != null)
            attachController(newsFeed);
    }

    @Override
    public void onControllerResult() {
        // The controller itself is the NewsSource used for tabs other than BBL_SELECTED.
        cachedStoriesData = newsFeed;
        refreshUi();
    }

    @Subscribe
    public void onTopStoriesDataUpdate(TopStoriesDataEvent controllerHandle) {
        topStoriesData = controllerHandle.controller;

        // The first bus update also seeds the cached stories.
        if (cachedStoriesData == null) {
            cachedStoriesData = topStoriesData;
        }
        refreshUi();
    }

    private void setupViews() {
        // The module stays hidden until the first refreshUi.
        finder.gone(true);

        finder.child(R.id.txt_right_action).textColor(CricketApp.getDataManager().getThemeColor());

        finder.child(R.id.top_story_title_container).onClick(this);
        finder.child(R.id.act_more_news).onClick(this);

        adapter = new NewsCardAdapter(this);

        storiesList = finder.child(R.id.stories_list).findView(RecyclerView.class);
        storiesList.setNestedScrollingEnabled(false);
        storiesList.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        storiesList.setLayoutManager(layoutManager);
        storiesList.setHasFixedSize(false);
        storiesList.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(storiesList.getContext(), layoutManager.getOrientation());
        storiesList.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onDestroyView() {
        CricketApp.getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        // The "more news" action and the title row both open the news screen with the same
        // tracking.
        switch (v.getId()) {
            case R.id.act_more_news:
            case R.id.top_story_title_container:
                AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "home/seeall-topnews" );
                new FirebaseAnalyticsTracker(getContext()).trackScreen(getActivity(), "/news","/news");
                NewsActivity.start(getContext());
                break;
        }
    }

    @Override
    public void onMediaItemClick(NewsArticleItem mediaItem) {
        // Needs getActiveData to be non-null at this point; the source name is passed on to the
        // article screen.
        NewsArticleActivity.openNewsWithModel(getActivity(), mediaItem.getSlug(), mediaItem.getTitle(),
                mediaItem.getId(), mediaItem.getImageUrl(), mediaItem.getPublishDate(), false, true,
                getActiveData().getSource());

        new FirebaseAnalyticsTracker(getContext())
                .trackScreen(getActivity(), mediaItem.isMatchWrapped() ? "/news/match-report" : "/news/article",
                        mediaItem.isMatchWrapped() ? "/news/match-report" : "/news/article");
        // The tag is the 1-based list position set by NewsCardAdapter.
        trackNewsClick(mediaItem.getTag());
    }

    /**
     * Controller errors are ignored, and the list keeps whatever it showed.
     */
    private static void acknowledge(ControllerError controllerError) {
    }

    /**
     * Always reports content (ContainerVisibilityEvent false); a null source simply clears the list.
     */
    private void refreshUi() {
        int primaryColor = CricketApp.getDataManager().getThemeColor();

        finder.child(R.id.act_more_news).textColor(primaryColor);
        finder.child(R.id.txt_right_action).textColor(primaryColor);

        finder.gone(false);
        adapter.setArticles(getActiveData());
        CricketApp.getEventBus().post(new ContainerVisibilityEvent(getId(), false));
    }

    private void trackNewsClick(String tag) {
        // Example: the second story gives "home/news/2".
        String label = String.format("home/news/%s", tag);
        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", label);
    }

    /**
     * With a team set, BBL_SELECTED uses the bus stories and other tabs use the cached ones; with
     * no team it uses the bus stories. It can return null before any data arrives.
     */
    private NewsSource getActiveData() {
        if (CricketApp.getDataManager().getTeam() != null) {
            if (TabHandler.getInstance().getTabState() == TabHandler.TabState.BBL_SELECTED) {
                return topStoriesData;
            } else {
                return cachedStoriesData;
            }
        } else {
            return topStoriesData;
        }
    }

}
