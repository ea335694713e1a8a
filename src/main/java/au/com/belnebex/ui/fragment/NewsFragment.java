/*
 * Shows a paged list of news articles for the series and match ids passed in the fragment
 * arguments. createContentView builds the list with a progress footer and marks the next result as
 * the initial one. onContextReady then creates the news controller, or asks an existing one for an
 * update. The controller reports back through onControllerResult, noMorePages and
 * onMediaItemClick. The enabled flag set by onToggle decides whether onContextReady loads anything
 * at all.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.SeriesNewsListController;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.ScrollDirectionListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.view.EmptyView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.NewsResponseHolder;
import au.com.belnebex.util.UrlBuilder;

import com.cricketnetwork.R;

public class NewsFragment extends ContentFragment implements ControllerResultListener, PagingController.PagingListener, MediaItemListener, ToggleListener {

    private SeriesNewsListController controller;
    private View paginationFooter;
    private View rootView;
    private ListView listView;
    private boolean initialLoad;
    private String seriesId;
    private String matchId;
    private EmptyView emptyView;
    private boolean enabled = true;
    private ScrollDirectionListener scrollListener;

    @Override
    public void onControllerResult() {
        // initialLoad is set in createContentView and cleared here, so the adapter is attached and
        // the saved position restored only on the first result after each new view; later results
        // only update visibility.
        if (initialLoad) {
            setLoading(false);
            listView.setAdapter(controller.getAdapter());
            restorePosition(listView);
            initialLoad = false;
        }

        // The count comes from the controller's own adapter, so the pagination footer added to the
        // ListView is not part of it; an empty result swaps the list for the empty view.
        if (controller.getAdapter().getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_list, null);
        listView = (ListView) rootView.findViewById(R.id.list_data);
        paginationFooter = inflater.inflate(R.layout.view_pagination_progress, null);
        // Passing false makes the footer row unselectable, so taps on the progress row are not
        // treated as item clicks.
        listView.addFooterView(paginationFooter, null, false);
        // Nested scrolling exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }
        initialLoad = true;
        // Missing arguments fall back to empty strings, which are passed as they are to the
        // controller and the article page.
        seriesId = getArguments().getString("seriesId", "");
        matchId = getArguments().getString("matchId", "");
        emptyView = (EmptyView) rootView.findViewById(R.id.view_no_data);
        setReceiverRegistered(true);
        setSponsorVisible(false);
        return rootView;
    }


    @Override
    public void onContextReady(Context context) {
        // While disabled by onToggle(false) nothing loads; onToggle(true) calls this again with
        // the current context.
        if(!enabled)
            return;

        setLoading(initialLoad);
        if (controller == null) {
            // The shared response holder is cleared only when a fresh controller is built, not
            // when an existing one is asked for an update.
            NewsResponseHolder.getInstance().clear();
            controller = attachController(new SeriesNewsListController(context, this, this, this, this, seriesId, matchId));
        } else {
            // A controller kept from earlier (it survives onStop) only fetches an update instead
            // of starting over.
            controller.loadUpdate();
        }
    }

    public void refresh() {
    }

    /**
     * The host's pager has just shown this tab: scrolling reports its direction again.
     */
    public void onTabSelected() {
        if (scrollListener != null) {
            scrollListener.setEnabled(true);
        }
    }

    @Override
    public void onStop() {
        // The controller is reset but kept, so the next onContextReady takes the loadUpdate
        // branch.
        if (controller != null)
            controller.onReset();
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // On anything but a large screen, showing this tab locks the activity to portrait; large
        // screens keep their orientation.
        if (visible) {
            Activity activity = getActivity();
            if (activity != null && !CommonUtils.isLargeScreen(getActivity())) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onMediaItemClick(NewsArticleItem item) {
        // The controller finds the id of the article before this one, which is handed to the
        // article page together with the series and match ids, date and slug.
        String previous = controller.findPreviousArticleId(item.getArticle());
        AnalyticsTracker.newInstance().trackScreen(UrlBuilder.newsArticleUrl(item.getSlug()), true);
        NewsArticleActivity.openNewsPage(getActivity(), previous, this.seriesId, matchId, item.getPublishDate(), item.getSlug());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving here lets restorePosition put the list back where it was on the next initial
        // result.
        savePosition(listView);
    }

    @Override
    public void noMorePages() {
        // Called by the paging controller once no further page exists, so the progress footer
        // stops showing at the end of the list.
        listView.removeFooterView(paginationFooter);
    }

    @Override
    public void onToggle(boolean enable) {
        // The flag is stored even when disabling, so later onContextReady calls return early until
        // this is called with true.
        enabled = enable;
        if(enable){
            if (scrollListener != null) {
                scrollListener.setEnabled(false);
            }
            if(controller != null){
                // With a controller already present, its result handling is replayed to refresh
                // the list and empty view; otherwise loading starts from scratch.
                onControllerResult();
            } else {
                onContextReady(getContext());
            }
        }
    }
}
