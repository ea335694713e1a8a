/*
 * Lists news articles in a ListView, with a series picker above and a pagination spinner below,
 * loaded by a SeriesNewsListController for the chosen series id (0 when no series is chosen).
 * reloadPending gates onControllerResult: only the first result after a load or reload installs
 * the controller's adapter and restores the scroll position saved in onPause. Picking a series or
 * See all goes through applySeries, which clears the shared NewsResponseHolder and replaces the
 * controller. Opening an article sets resumeReload so that coming back triggers loadUpdate.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.SeriesNewsListController;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.model.Series;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.view.SeriesListPickerView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.NewsResponseHolder;

import com.cricketnetwork.R;

public class NewsListFragment extends ContentFragment implements ControllerResultListener, PagingController.PagingListener, MediaItemListener, ToggleListener {

    private SeriesNewsListController newsController;
    private ViewBuilder rootBinder;
    private ListView listView;

    private View footerView;
    /**
     * True from view creation or a series change until the next controller result has been
     * applied.
     */
    private boolean reloadPending;
    /**
     * Set when an article is opened and consumed once by onResume.
     */
    private boolean resumeReload;
    private static final String TAG = "ac";
    private ViewBuilder pickerBinder;
    /**
     * Changed through onToggle; while false, onContextReady loads nothing.
     */
    private boolean autoLoad = true;
    /**
     * 0 means no series filter; the controller gets it as a string, so 12 becomes "12" and no
     * series becomes "0".
     */
    private int seriesId;

    @Override
    public void onControllerResult() {
        if (reloadPending) {
            setLoading(false);
            // The adapter is set only here, after the header and footer were added in
            // createContentView.
            listView.setAdapter(newsController.getAdapter());
            // Restores the position that onPause saved.
            restorePosition(listView);
            reloadPending = false;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_list_small_divider, null);
        rootBinder = new ViewBuilder(root);

        getToolbar().setTitle(R.string.news_title);
        listView = rootBinder.child(R.id.list_data).findView(ListView.class);

        footerView = inflater.inflate(R.layout.view_pagination_progress, null);

        View v = inflater.inflate(R.layout.view_series_picker_container, null);
        pickerBinder = new ViewBuilder(v);

        // false makes header and footer non-selectable rows; the footer spinner stays until
        // noMorePages removes it.
        listView.addHeaderView(v, null, false);
        listView.addFooterView(footerView, null, false);
        reloadPending = true;

        setReceiverRegistered(true);

        setSponsor(CricketApp.getSponsor(AppGeneralConfigController.SPONSOR.NEWS));
        ((MainActivity) getActivity()).setNavigationEnabled(false);
        // The picker shows the match controller's series, and choosing one calls onSeriesSelected.
        pickerBinder.child(R.id.series_picker).findView(SeriesListPickerView.class)
                .bindSeries(series -> onSeriesSelected(series), CricketApp.getMatchController().getSeries());

        pickerBinder.child(R.id.action_see_all).textColor(CricketApp.getDataManager().getThemeColor());

        pickerBinder.child(R.id.action_see_all)
                .onClick(btn -> onSeeAllClicked(btn));

        return root;

    }

    private void onSeriesSelected(Series series) {
        applySeries(series);
    }


    private void onSeeAllClicked(View view) {
        applySeries(null);
    }

    @Override
    public void onContextReady(Context context) {
        if (context == null)
            return;

        // only if autoLoad is enabled
        if (!autoLoad)
            return;

        // The spinner shows only while a first result is pending; on later calls reloadPending is
        // already false.
        setLoading(reloadPending);
        // The first call clears cached news and builds the controller; later calls only ask the
        // existing one for an update.
        if (newsController == null) {
            // Clear news response data object when hit onContextReady at first time.
            NewsResponseHolder.getInstance().clear();
            newsController = attachController(new SeriesNewsListController(
                    context, this,
                    this,
                    this,
                    this,
                    seriesId+""));
        } else {
            newsController.loadUpdate();
        }

    }

    @Override
    public void onStop() {
        // The controller is reset before the fragment's own stop handling runs.
        if (newsController != null) {
            newsController.onReset();
        }
        super.onStop();
    }

    @Override
    public void onMediaItemClick(NewsArticleItem media) {
        resumeReload = true;
        // The controller derives previousId from the clicked article; that id and the stripped
        // slug are what the article page is opened with.
        String previousId = newsController.findPreviousArticleId(media.getArticle());

        // Match-wrapped items are tracked as a match report, all others as an article.
        new FirebaseAnalyticsTracker(getContext()).trackScreen(getActivity(),
                media.isMatchWrapped() ? "/news/match-report" : "/news/article",
                media.isMatchWrapped() ? "/news/match-report" : "/news/article");
        NewsArticleActivity.openNewsPage(getActivity(), previousId, null, null, media.getPublishDate(), CommonUtils.stripWebViewMode(media.getSlug()));
    }

    @Override
    public void onPause() {
        super.onPause();
        savePosition(listView);
    }

    @Override
    public void noMorePages() {
        // Called when paging ends; removing the footer hides the loading spinner for good.
        listView.removeFooterView(footerView);
    }

    @Override
    public void onResume() {
        // Only the first resume after opening an article refreshes, and the flag is cleared before
        // loading.
        if (resumeReload) {
            resumeReload = false;
            if (newsController != null)
                newsController.loadUpdate();
        }

        super.onResume();
    }

    @Override
    public void onToggle(boolean enabled) {
        this.autoLoad = enabled;
    }

    private void applySeries(Series series) {
        // With seriesId 5, null (See all) resets to 0 and reloads; series id 7 switches and
        // reloads; the same id 5 again, or null while already 0, does nothing.
        if (seriesId > 0 && series == null) {
            seriesId = 0;
            reloadForSeries("");
        } else if (series != null && seriesId != series.id) {
            seriesId = series.id;
            reloadForSeries(series.name);
        }
    }

    private void reloadForSeries(String seriesName) {
        // Without a context the fragment is detached, and no controller is built.
        if (getContext() == null)
            return;

        NewsResponseHolder.getInstance().clear();

        // The old controller is restarted before a new one replaces it.
        if (newsController != null) {
            newsController.restart();
        }
        newsController = attachController(new SeriesNewsListController(
                getContext(), this,
                this,
                this,
                this,
                seriesId+""));
        reloadPending = true;
        updateSeriesTitle(seriesName);
        setLoading(reloadPending);
    }

    private void updateSeriesTitle(String name) {
        // Falls back to the default label when no series is set or the name is empty; See all
        // passes "".
        if (seriesId > 0 && !TextUtils.isEmpty(name)) {
            pickerBinder.child(R.id.series_title).text(name);
        } else {
            pickerBinder.child(R.id.series_title).textResource(R.string.lbl_latest_stories);
        }
    }
}
