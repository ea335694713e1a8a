/*
 * Shows the list of series between a header and a footer ad and opens a series' detail screen when
 * one is picked. createContentView builds the list and both ads and marks the next result as the
 * initial one. onContextReady creates the item controller once and later just puts its adapter
 * back on the new list. The first result attaches the adapter, restores the saved position,
 * schedules a one-time scroll and removes the ads when there are no series.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.SeriesItem;
import au.com.belnebex.api.controller.match.SeriesItemListController;
import au.com.belnebex.ui.SeriesDetailActivity;
import au.com.belnebex.ui.listener.MatchSelectListener;
import au.com.belnebex.ui.view.CricketAdView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ListScroller;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class SeriesListFragment extends ContentFragment implements ControllerResultListener, MatchSelectListener {

    private static final String TAG = "ax";
    private ListView listView;
    private SeriesItemListController controller;
    private boolean initialLoad;
    private boolean scrolled;
    private CricketAdView headerAd;
    private CricketAdView footerAd;
    private View rootView;

    @Override
    public void onControllerResult() {
        // Only the first result after a view is created is handled; later updates rely on the
        // adapter already set.
        if (initialLoad) {

            setLoading(false);
            listView.setAdapter(controller.getAdapter());
            restorePosition(listView);
            initialLoad = false;
            scheduleScroll();
            // With zero series both ad rows are removed, so the list is left with no ad rows.
            if(controller.getSeriesCount() == 0) {
                listView.removeFooterView(footerAd);
                listView.removeHeaderView(headerAd);
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        scrolled = false;
        getToolbar().setTitle(R.string.title_series);
        rootView = inflater.inflate(R.layout.fragment_list, null);
        listView = (ListView) rootView.findViewById(R.id.list_data);
        initialLoad = true;

        // Large screens get the wide tablet ad size, others the mobile size; both ads use the same
        // type.
        CricketAdView.AdType adType = CommonUtils.isLargeScreen(getActivity())
                ? CricketAdView.AdType.TABLET_620x64 : CricketAdView.AdType.MOBILE_360x48;

        footerAd = new CricketAdView(getActivity());
        footerAd.loadAd(adType, CricketAdView.ScreenType.SCORES);
        listView.addFooterView(footerAd);

        headerAd = new CricketAdView(getActivity());
        headerAd.loadAd(adType, CricketAdView.ScreenType.SCORES);
        listView.addHeaderView(headerAd);

        setReceiverRegistered(true);
        return rootView;
    }

    @Override
    public void onContextReady(Context context) {
        // The loading indicator shows only until the first result of the current view.
        setLoading(initialLoad);
        if (controller == null) {
            controller = attachController(new SeriesItemListController(context, this, this, this));
        } else {
            // A reused controller still needs its adapter set on the ListView created by the
            // latest createContentView, followed by the saved position.
            listView.setAdapter(controller.getAdapter());
            restorePosition(listView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        savePosition(listView);
    }

    // Scrolls once, after a short delay, to the position given by the controller
    private void scheduleScroll() {
        // The target row comes from the controller's getTotal. A scroll happens only for a
        // positive value and once per view, since scrolled is reset in createContentView; the
        // ListScroller is posted 500 ms later.
        int scrollTo = controller.getTotal();
        if (scrollTo > 0 && !scrolled) {
            scrolled = true;
            ListScroller scroller = new ListScroller(listView, scrollTo);
            listView.postDelayed(scroller, 500);
        }
    }

    @Override
    public void onMatchSelected(View view, SeriesItem item) {
        OmLogger.debug(TAG, "on Seriesard Click : " + item.getName());
        // The numeric id is turned into a string, and the status is passed as its resolved string
        // resource.
        SeriesDetailActivity.start(getActivity(), "" + item.getId(), item.getName(), getString(item.getStatus().getStringId()), item.getShieldImageUrl(), item.getDateRange(), item.getSeriesUrl(), item.getThemeUrl());
        // The tracked screen path ends with the series id.
        AnalyticsTracker.newInstance().trackScreen("nap/series/" + item.getId());
    }

}
