/*
 * Shows the standings table of one series, using a dark theme for series that have one and an
 * empty-state text when there are no standings. createContentView reads the series id and status,
 * works out the theme and locks upcoming series to portrait. The first onContextReady creates the
 * StandingsController; later calls save the list position and attach the same one again. Each
 * result rebuilds a MergeAdapter, or shows the empty text when the controller builds none. On
 * small screens the fragment registers with the media manager while resumed, and selecting the
 * third tab lets the orientation follow the sensor.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.StandingsController;
import au.com.belnebex.ui.listener.ScrollDirectionListener;
import au.com.belnebex.ui.listener.ScrollToListener;
import au.com.belnebex.ui.listener.SelectionListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.UrlBuilder;

import com.commonsware.cwac.merge.MergeAdapter;
import com.cricketnetwork.R;
import com.bralevik.common.util.OrientationUtils;

public class SeriesStandingsFragment extends ContentFragment implements ControllerResultListener, SelectionListener, ToggleListener {

    private StandingsController controller;
    private ListView listView;
    private boolean initialLoad;
    private String seriesId;
    private boolean hasTheme;
    private TextView emptyView;
    private boolean upcoming;
    private Handler handler;
    private ScrollToListener scrollToListener;
    /**
     * Fixed id passed with every media manager registration and removal.
     */
    private int listenerId = "SeriesStatsTableFragment".hashCode();
    private boolean enabled = true;
    private ScrollDirectionListener scrollDirectionListener;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setSponsorVisible(false);

        Bundle args = getArguments();
        seriesId = args.getString("seriesId");
        // Prefixing "" turns a missing status into the text "null", so the comparison never meets
        // null and a missing status counts as not upcoming.
        String seriesStatus = "" + args.getString("seriesStatus");
        if (seriesStatus.equalsIgnoreCase("UPCOMING")) {
            upcoming = true;
        }

        CricketApp.getInstance();
        // Integer.parseInt needs seriesId to be a numeric string; the parsed id decides whether
        // the series is themed.
        hasTheme = CricketApp.hasTheme(Integer.parseInt(seriesId));
        View rootView = inflater.inflate(R.layout.fragment_seriesstats, null);
        listView = (ListView) rootView.findViewById(R.id.list_standings);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }
        emptyView = (TextView) rootView.findViewById(R.id.txt_points_table_empty);
        initialLoad = true;
        setDarkTheme(hasTheme);
        handler = new Handler();

        // Upcoming series are locked to portrait on every screen size.
        if(upcoming){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        return rootView;
    }

    @Override
    public void onContextReady(Context context) {
        if(!enabled)
            return;

        setLoading(initialLoad);
        // The controller is created only before the first result; afterwards the position is saved
        // and the existing controller attached again.
        if (initialLoad) {
            controller = new StandingsController(context, this, this, seriesId, upcoming);
        } else {
            savePosition(listView);
        }
        attachController(controller);
    }

    @Override
    public void onControllerResult() {
        setLoading(false);
        hideEmptyState();
        updateAdapter();
        // Cleared after the first result, so later onContextReady calls reuse the controller.
        initialLoad = false;
    }

    private void updateAdapter() {
        MergeAdapter adapter = controller.buildAdapter();
        // A null adapter from the controller means there are no standings, so the empty text
        // replaces the list.
        if (adapter == null) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
            listView.setAdapter(adapter);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to a non-portrait orientation is tracked as a view of the series stats screen.
        if (!OrientationUtils.isPortrait(getActivity())) {
            AnalyticsTracker.newInstance().trackScreen(UrlBuilder.seriesStatsUrl(seriesId));
        }

        // A fresh adapter is built for the new configuration whenever the list and controller
        // exist and the controller can build one.
        if(listView != null && controller!= null && controller.buildAdapter()!= null){
            listView.setAdapter(controller.buildAdapter());
        }

    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        listView.setVisibility(visible ? View.GONE : View.VISIBLE);

        if (visible) {
            // Themed series show white text on black, others charcoal text on white.
            int txtColor = getResources().getColor(hasTheme ? R.color.white : R.color.color_charcoal_black);
            int bgColor = getResources().getColor(hasTheme ? R.color.black : R.color.white);

            emptyView.setBackgroundColor(bgColor);
            emptyView.setTextColor(txtColor);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only screens smaller than medium register with the media manager: added in onResume,
        // removed here with the same id.
        if (!CommonUtils.isAtLeastMediumScreen(getContext())) {
            CricketApp.getMediaManager().setListener(null, listenerId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!CommonUtils.isAtLeastMediumScreen(getContext())) {
            CricketApp.getMediaManager().setListener(this, listenerId);
        }
    }

    @Override
    public void onItemSelected(int position, String tab) {
        // Only the third tab, position 2, changes orientation; the request is made only when it
        // differs from the current one.
        if (position == 2) {
            // Let the third tab follow the device sensor on small screens
            final Activity activity = getActivity();
            if (activity != null && !CommonUtils.isAtLeastMediumScreen(getActivity())) {
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        }
    }

    public void setListener(ScrollToListener listener) {
        this.scrollToListener = listener;
    }

    @Override
    public void onToggle(boolean enable) {
        // Same pattern as the other tabs: disabling stores the flag; enabling replays the last
        // result or starts loading.
        enabled = enable;
        if(enable){
            if (scrollDirectionListener != null) {
                scrollDirectionListener.setEnabled(false);
            }
            if(controller != null){
                onControllerResult();
            } else {
                onContextReady(getContext());
            }
        }
    }
}
