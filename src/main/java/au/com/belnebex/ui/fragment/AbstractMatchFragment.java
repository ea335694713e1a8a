/*
 * Base for match detail screens: onCreate reads the series, match, name, status and expanded flag
 * from the arguments, and onContextReady uses those ids to attach a MatchDetailController. Its
 * result callback sets up the WormGraphView built in createContentView and then calls the
 * subclass's onDataReady. Loading can be switched off by the toggle and is held to at most one
 * start per second. showResult reads graphController, which this class never assigns, so
 * subclasses set it before calling showResult.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.GraphController;
import au.com.belnebex.api.controller.match.MatchDetailController;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.view.WormGraphView;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

/**
 * Base match detail fragment
 *
 */
public abstract class AbstractMatchFragment extends ContentFragment implements View.OnClickListener, ToggleListener {

    private String matchId;
    private String matchName;
    private String matchStatus;
    private String seriesId;
    private boolean expanded;
    private boolean loading;
    /**
     * Starts true so the first onContextReady may load; onToggle changes it.
     */
    private boolean loadEnabled = true;
    private WormGraphView detailView;
    private MatchDetailController matchController;
    protected GraphController graphController;
    private Handler handler = new Handler();
    /**
     * Starts at 0, so the first shouldLoad call always passes the one-second check.
     */
    private long lastLoadTime;

    protected AbstractMatchFragment() {

    }

    /**
     * The keys written here must match the ones onCreate reads back.
     */
    protected static Bundle createArguments(String seriesId, String matchId, String matchName,
                                            String matchStatus, boolean expanded) {
        final Bundle args = new Bundle();
        args.putString("KEY_SERIESID", seriesId);
        args.putString("KEY_MATCHID", matchId);
        args.putString("KEY_MATCHNAME", matchName);
        args.putString("KEY_MATCHSTATUS", matchStatus);
        args.putBoolean("KEY_EXPANDED", expanded);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAutoRefresh(true);
        seriesId = getArguments().getString("KEY_SERIESID");
        matchId = getArguments().getString("KEY_MATCHID");
        matchName = getArguments().getString("KEY_MATCHNAME");
        expanded = getArguments().getBoolean("KEY_EXPANDED");
        // Unlike the other strings, a missing status becomes an empty string rather than null.
        matchStatus = getArguments().getString("KEY_MATCHSTATUS", "");
        // Starts true so the first onContextReady shows the progress indicator until the
        // controller reports back.
        loading = true;
        // Only expanded fragments register the receiver.
        setReceiverRegistered(expanded);
    }

    @Override
    public void onContextReady(Context context) {
        if (shouldLoad()) {
            setLoading(loading);
            // Each load that passes the gate attaches a new controller and replaces the stored
            // one, which the result callback then reads.
            matchController = attachController(new MatchDetailController(context, new DetailResultListener2(), this,
                    seriesId, matchId));
        }
    }

    private class DetailResultListener2 implements ControllerResultListener {
        @Override
        public void onControllerResult() {
            loading = false;
            setLoading(loading);
            // Needs detailView from createContentView, so the view must exist before the result
            // arrives.
            detailView.setupDetail(matchController);
            onDataReady();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        detailView = new WormGraphView(inflater.getContext());
        detailView.setExpanded(expanded, this);
        detailView.setFocusableInTouchMode(true);
        setSponsorVisible(false);
        return detailView;
    }

    /**
     * Checks run in order: no data at all shows errorId; data that isn't available shows
     * notAvailableId; otherwise the graph is drawn for the given type.
     */
    protected void showResult(GraphController.DataType type,
                              int errorId, int notAvailableId) {
        if (graphController.getDataCount() == 0) {
            detailView.setupError(errorId);
            return;
        }

        if (!graphController.isDataAvailable()) {
            detailView.setupError(notAvailableId);
            return;
        }
        detailView.setGraphData(graphController, type);
    }

    protected void showError(int errorId) {
        detailView.setupError(errorId);
    }

    protected String getSeriesId() {
        return seriesId;
    }

    protected String getMatchId() {
        return matchId;
    }

    protected String getMatchName() {
        return matchName;
    }

    protected String getMatchStatus() {
        return matchStatus;
    }

    @Override
    protected void setupTitle() {
        if (CommonUtils.isLargeScreen(getContext())) {
            // On large screens the toolbar changes are posted 10 ms later instead of using the
            // default title.
            handler.postDelayed(() -> {
                setupActionBar();
            }, 10);
        } else {
            super.setupTitle();
        }
    }

    /**
     * Setup text to appear right of the back button
     */
    private void setupActionBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getToolbar().setTitle("  ");
            getToolbar().setHomeAsUpIndicator(R.drawable.caret_up);
        }
    }

    /**
     * Example: lastLoadTime 5000 and now 5800 gives false; now 6001 gives true and stores 6001.
     * When loading is disabled it always gives false.
     */
    private boolean shouldLoad() {
        if (loadEnabled) {
            long now = System.currentTimeMillis();
            if (System.currentTimeMillis() - lastLoadTime > 1000) {
                lastLoadTime = now;
                return true;
            } else {
                return false;
            }
        } else {
            return loadEnabled;
        }
    }

    @Override
    public void onToggle(boolean state) {
        loadEnabled = state;
        // Re-enabling loads again right away, but only while the fragment is added, and the
        // one-second throttle still applies.
        if (loadEnabled && isAdded()) {
            onContextReady(getContext());
        }
    }

    protected abstract void onDataReady();
}
