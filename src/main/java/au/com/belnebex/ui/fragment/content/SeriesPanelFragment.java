/*
 * Shows a vertical list of series rows, each with an info header and a horizontal strip of match
 * cards, filtered by a two-tab chooser for live/upcoming or completed series. The fragment owns
 * one SeriesTabletControllerFullData, which loads the rows and reports back through
 * onControllerResult. A tab change swaps the controller's status filter and rebuilds the outer
 * adapter. Each row holder owns a MatchListAdapter with its own FixtureListController, which
 * re-fetches its series' matches on a delayed handler task while the shared controller is active
 * and the series has live matches. Card clicks and series actions come back to the fragment, which
 * opens match or series detail screens or a ladder dialog.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.PushTagManager;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.FixtureListController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.controller.match.SeriesItem;
import au.com.belnebex.api.controller.match.SeriesTabletControllerFullData;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.SeriesDetailActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.fragment.LadderDialogFragment;
import au.com.belnebex.ui.listener.MatchActionListener;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.listener.MatchSelectListener;
import au.com.belnebex.ui.view.HomeMatchCardView;
import au.com.belnebex.ui.view.OvalTabView;
import au.com.belnebex.ui.view.SeriesInfoView;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeriesPanelFragment extends ContentFragment
        implements ControllerResultListener, MatchCardClickListener, MatchSelectListener, MatchActionListener {
    private static final String TAG = SeriesPanelFragment.class.getSimpleName();
    /**
     * Shared with every row and match adapter. Its active flag, set true in onResume and false in
     * onStop and onDetach, gates match refreshes in MatchListAdapter.updateMatches.
     */
    private SeriesTabletControllerFullData controller;
    private RecyclerView panelList;
    private SeriesListAdapter seriesAdapter;
    /**
     * True means the next refreshAdapter builds a fresh SeriesListAdapter, and false means it only
     * reposts the rows. It is set in createContentView and on each tab change, and cleared after a
     * rebuild.
     */
    private boolean adapterPending;
    private OvalTabView matchTypeChooser;
    /**
     * Created in createContentView and used to defer row updates until the current call has
     * returned.
     */
    private Handler handler;

    @Override
    public void onResume() {
        // Reactivates the controller so that match adapters schedule refreshes again after onStop
        // paused them.
        super.onResume();

        if (controller != null) {
            controller.setActive(true);
        }
    }

    @Override
    public void onContextReady(Context context) {
        // The loading state stays on only while the first adapter build is still pending.
        setLoading(adapterPending);

        // createContentView normally sets the controller already, so this only covers the case
        // where it is absent.
        if (controller == null) {
            controller = new SeriesTabletControllerFullData(context, this, this, this, this);
        }

        // Results arrive through onControllerResult, which shows the list and fills the adapter.
        controller.load();
    }

    @Override
    public void onMatchSelected(View source, au.com.belnebex.api.controller.match.SeriesItem series) {
        OmLogger.debug(TAG, "on Series-Card Click : " + series.getName());

        // The numeric id becomes a string by concatenation, and the status resource id is resolved
        // to display text here.
        SeriesDetailActivity.start(
                getActivity(),
                series.getId() + "",
                series.getName(),
                getString(series.getStatus().getStringId()),
                series.getShieldImageUrl(),
                series.getDateRange(),
                series.getSeriesUrl(),
                series.getThemeUrl()
        );

        AnalyticsTracker.newInstance().trackScreen("nap/series/" + series.getId());
    }

    /**
     * Reveals the list, then either builds or updates the adapter depending on adapterPending,
     * then clears the loading state.
     */
    @Override
    public void onControllerResult() {
        panelList.setVisibility(View.VISIBLE);
        refreshAdapter();
        setLoading(false);
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // Must exist before refreshAdapter can take its post path.
        handler = new Handler();
        setReceiverRegistered(true);

        View view = layoutInflater.inflate(R.layout.fragment_series_panels, null);
        matchTypeChooser = (OvalTabView) view.findViewById(R.id.tab_match_type_chooser);
        panelList = (RecyclerView) view.findViewById(R.id.item_panel_container);
        panelList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Makes the first controller result build the adapter instead of updating one that does
        // not exist yet.
        adapterPending = true;
        getToolbar().setTitle(R.string.menu_series);
        setReceiverRegistered(true);

        // The controller must exist before setupTabs, which adds the initial filter to it.
        controller = new SeriesTabletControllerFullData(this.getContext(), this, this, this, this);
        setupTabs();

        return view;
    }

    /**
     * Tab index 0 is live/upcoming and 1 is completed. The chooser starts on tab 0 with the
     * NOTCOMPLTED filter, so the first load matches the checked tab.
     */
    private void setupTabs() {
        List<String> tabs = new ArrayList<>();
        tabs.add(getResources().getString(R.string.series_tab_live_upcoming));
        tabs.add(getResources().getString(R.string.series_tab_completed));

        matchTypeChooser.setTabs(tabs);
        matchTypeChooser.setCheckedChild(0);
        controller.addFilter(SeriesTabletControllerFullData.FILTER.NOTCOMPLTED);
        matchTypeChooser.setOnCheckedChangeListener((group, checkedId) -> {
            matchTypeChooser.setCheckedChild(checkedId);

            // Each case drops the other tab's filter before adding its own. For example, switching
            // to tab 1 removes NOTCOMPLTED and adds COMPLETED.
            switch (checkedId) {
                case 0:
                    controller.removeFilter(SeriesTabletControllerFullData.FILTER.COMPLETED);
                    controller.addFilter(SeriesTabletControllerFullData.FILTER.NOTCOMPLTED);
                    AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/live-upcoming");

                    break;
                case 1:
                    controller.removeFilter(SeriesTabletControllerFullData.FILTER.NOTCOMPLTED);
                    controller.addFilter(SeriesTabletControllerFullData.FILTER.COMPLETED);
                    AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/completed");

                    break;
            }

            // Forces a full rebuild, because the newly filtered rows can differ entirely from the
            // shown ones.
            adapterPending = true;
            refreshAdapter();
        });
    }

    /**
     * On the rebuild path the old match adapters are released before the new adapter takes the
     * controller's current rows. Otherwise setRows is posted to the handler, so it runs after the
     * current call returns.
     */
    private void refreshAdapter() {
        if (adapterPending) {
            if (seriesAdapter != null) {
                // Cancels the old match adapters' pending refresh tasks, which would otherwise
                // stay queued on their handlers after the adapter is replaced.
                seriesAdapter.releaseMatchAdapters();
            }
            seriesAdapter = new SeriesListAdapter(getContext(), this, controller, this, this);
            seriesAdapter.setRows(controller.getSeriesRows());
            panelList.setAdapter(seriesAdapter);
            adapterPending = false;
        } else {
            handler.post(this::updateAdapterData);
        }
    }

    private void updateAdapterData() {
        // Reads the rows from the controller when the posted task runs, not when it was posted.
        seriesAdapter.setRows(controller.getSeriesRows());
    }

    @Override
    public void onStop() {
        // After this, the next updateMatches call on any match adapter cancels its refresh task
        // and skips the update.
        super.onStop();

        if (controller != null) {
            controller.setActive(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (controller != null) {
            controller.setActive(false);
        }
    }

    @Override
    public void onMatchCardClick(View source, MatchController matchController) {
        // Receives the card clicks that MatchListAdapter did not consume. The action icon and the
        // card foreground open the same match detail screen, and only the icon click is tracked.
        // Other view ids are ignored.
        switch (source.getId()) {
            case R.id.action_icon:
                AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "matches/live/liveicon");

                MatchDetailActivity.start(
                        getActivity(),
                        matchController.getSeriesIdString(),
                        matchController.getMatchIdString(),
                        matchController.getMatchTitle(),
                        matchController.hasSeriesTheme()
                );
                break;
            case R.id.view_foreground:
                MatchDetailActivity.start(
                        getActivity(),
                        matchController.getSeriesIdString(),
                        matchController.getMatchIdString(),
                        matchController.getMatchTitle(),
                        matchController.hasSeriesTheme()
                );
                break;
        }
    }

    @Override
    public void onMatchAction(au.com.belnebex.api.controller.match.SeriesItem series, View source) {
        // Only the ladder_info view is handled; it shows a LadderDialogFragment for the series
        // through the activity's fragment manager.
        switch (source.getId()) {
            case R.id.ladder_info:
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                LadderDialogFragment dialogFragment = LadderDialogFragment.newInstance(series.getId());
                dialogFragment.show(transaction, LadderDialogFragment.class.getSimpleName());

                break;
        }
    }

    /**
     * Holds one row per pair of series and its matches. It keeps every row holder's
     * MatchListAdapter so the fragment can release them all together.
     */
    private static class SeriesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Pair<SeriesItem, List<Match>>> rows;
        private Map<Integer, Boolean> expandedRows = new HashMap<>();
        /**
         * Grows by one per created view holder, not per bound row, and is emptied only by
         * releaseMatchAdapters.
         */
        private final List<MatchListAdapter> matchAdapters = new ArrayList<>();
        private Context context;
        private ControllerErrorListener callback;
        private SeriesTabletControllerFullData controller;
        private MatchCardClickListener clickListener;
        private MatchActionListener tabListener;

        public SeriesListAdapter(
                final Context context,
                final ControllerErrorListener callback,
                final SeriesTabletControllerFullData controller,
                final MatchCardClickListener clickListener,
                final MatchActionListener tabListener
        ) {
            this.context = context;
            this.callback = callback;
            this.controller = controller;
            this.clickListener = clickListener;
            this.tabListener = tabListener;
        }

        public void setRows(List<Pair<SeriesItem, List<Match>>> rows) {
            // Keeps the given list reference, and a null list makes getItemCount return zero.
            this.rows = rows;
            refresh();
            notifyDataSetChanged();
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        /**
         * Cancels each match adapter's pending refresh and drops its list controller, then forgets
         * them. The fragment calls this before replacing the adapter.
         */
        private void releaseMatchAdapters() {
            for (MatchListAdapter matchAdapter : matchAdapters) {
                matchAdapter.release();
            }
            matchAdapters.clear();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_series_panel_row_item, parent, false);

            return new SeriesRowHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SeriesRowHolder rowHolder = (SeriesRowHolder) holder;

            Pair<SeriesItem, List<Match>> data = rows.get(position);
            SeriesItem series = data.first;

            rowHolder.infoView.bind(series, tabListener);
            rowHolder.adapter.setSeries(series, data.second);

            Context context = rowHolder.infoView.getContext();
            // Alternates shades by position: rows 0, 2, 4 get the light grey and rows 1, 3, 5 the
            // darker grey, on both the header and the strip.
            if (position % 2 == 0) {
                rowHolder.infoView.setBackgroundColor(context.getResources().getColor(R.color.color_cell_light_grey));
                rowHolder.horizontalList.setBackgroundColor(context.getResources().getColor(R.color.color_cell_light_grey));
            } else {
                rowHolder.infoView.setBackgroundColor(context.getResources().getColor(R.color.color_cell_grey));
                rowHolder.horizontalList.setBackgroundColor(context.getResources().getColor(R.color.color_cell_grey));
            }

            rowHolder.horizontalList.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            if (rows == null) {
                return 0;
            }

            return rows.size();
        }

        /**
         * Each holder gets its own horizontal list and MatchListAdapter, registered in
         * matchAdapters for later release.
         */
        private class SeriesRowHolder extends RecyclerView.ViewHolder {
            private SeriesInfoView infoView;
            private RecyclerView horizontalList;
            private MatchListAdapter adapter;

            public SeriesRowHolder(View view) {
                super(view);
                Context context = view.getContext();
                infoView = (SeriesInfoView) view.findViewById(R.id.item_series_info);
                horizontalList = (RecyclerView) view.findViewById(R.id.item_horizontal_list);
                horizontalList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                // Passes the outer adapter's context and listeners, so unconsumed card clicks
                // still reach the fragment.
                adapter = new MatchListAdapter(SeriesListAdapter.this.context, SeriesListAdapter.this.callback, SeriesListAdapter.this.controller, SeriesListAdapter.this.clickListener);
                horizontalList.setAdapter(adapter);
                matchAdapters.add(adapter);
            }
        }
    }

    /**
     * Shows one series' matches as cards. Refreshes run in a loop: refreshTask calls
     * listController.refresh, whose onControllerResult asks the shared controller for the full
     * match data. That data arrives in onMatchesLoaded and then updateMatches, which may schedule
     * refreshTask again.
     */
    private static class MatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ControllerResultListener, MatchCardClickListener
    {
        private SeriesItem series;
        private FixtureListController listController;
        private List<Match> matches;
        private Context context;
        private Handler handler;
        private SeriesTabletControllerFullData controller;
        private ControllerErrorListener controllerCallback;
        private MatchCardClickListener clickListener;

        /**
         * Delay in milliseconds before the next refresh, which is 60 seconds.
         */
        private final int refreshIntervalMs = 60000;
        /**
         * Starts at zero, so the first updateMatches always passes the five-second check.
         */
        private long lastRefreshTime = 0;
        private Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                // listController is null after release, so a task that fires late does nothing.
                if (listController != null) {
                    listController.refresh(MatchListAdapter.this);
                }
            }
        };

        public MatchListAdapter(
                final Context context,
                final ControllerErrorListener controllerCallback,
                final SeriesTabletControllerFullData controller,
                final MatchCardClickListener clickListener
        ) {
            this.context = context;
            this.controllerCallback = controllerCallback;
            this.handler = new Handler();
            this.controller = controller;
            this.clickListener = clickListener;
        }

        public void setSeries(SeriesItem series, List<Match> matches) {
            // Compares by reference: the same SeriesItem object keeps the current controller and
            // matches, and the passed matches are not applied.
            if (this.series != series) {
                this.series = series;
                listController = new FixtureListController(context, this, controllerCallback, clickListener, "" + series.getId());
                updateMatches(matches);
            }
        }

        private void setMatches(List<Match> matches) {
            // A null list is ignored and the previous matches stay shown.
            if (matches != null) {
                this.matches = matches;
                notifyDataSetChanged();
            }
        }

        private void updateMatches(final List<Match> matches) {
            // While the controller is inactive, any pending refresh is cancelled and the new
            // matches are not applied.
            if (!controller.isActive()) {
                handler.removeCallbacks(refreshTask);
                return;
            }

            setMatches(matches);
            final boolean activeSeries = controller.hasLiveMatches("" + series.getId());

            // run a refresh 60 seconds after the last one, at most every five seconds
            if (System.currentTimeMillis() - lastRefreshTime > 5000) {
                lastRefreshTime = System.currentTimeMillis();
                handler.removeCallbacks(refreshTask);

                // Reschedules only when there is at least one match and the series has a live
                // match. Otherwise the removal above leaves no refresh pending and the loop stops.
                if (matches != null && matches.size() > 0 && activeSeries) {
                    handler.postDelayed(refreshTask, refreshIntervalMs);
                }
            }
        }

        private void release() {
            handler.removeCallbacks(refreshTask);
            listController = null;
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            // Stops the loop when the strip is detached from its list.
            handler.removeCallbacks(refreshTask);
            super.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void onControllerResult() {
            // A null or empty result does nothing, which also ends the refresh loop until the next
            // updateMatches.
            if (listController != null && listController.getMatches() != null &&
                    listController.getMatches().size() > 0) {
                // ensure this callback is for this series
                Match match = listController.getMatches().get(0);
                if (match == null || match.series == null || match.series.id != series.getId()) {
                    // belongs to another series, ignore it
                    return;
                }
                // Full match data comes through the shared controller and is delivered to
                // onMatchesLoaded.
                controller.loadSeriesMatches(series.getId(), listController,
                        fulldata -> onMatchesLoaded(fulldata));
            }
        }

        private void onMatchesLoaded(List<Match> fulldata) {
            updateMatches(fulldata);
        }

        @Override
        public void onMatchCardClick(View source, MatchController matchController) {
            boolean consumed = false;
            // The only clicks handled here come from the action icon whose tag is one of the two
            // notification drawable ids. Those clicks toggle the follow state; every other click
            // goes on to the fragment's listener.
            switch (source.getId()) {
                case R.id.action_icon:
                    // The icon's tag is cast to int and compared with the two notification
                    // drawable resource ids.
                    switch ((int) source.getTag()) {
                        case R.drawable.mc_notification_on:
                        case R.drawable.mc_notification:
                            AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "home/upcoming/notificationicon");

                            if (matchController.isFollowing()) {
                                PushTagManager.getInstance().removeFollow(
                                        matchController.getSeriesIdString(),
                                        matchController.getMatchIdString()
                                );
                            } else {
                                PushTagManager.getInstance().addFollow(
                                        matchController.getSeriesIdString(),
                                        matchController.getMatchIdString()
                                );
                                // Only a newly added follow notifies the app; removing a follow
                                // does not.
                                CricketApp.getInstance().onMatchFollowed(matchController.getMatch().id);
                            }

                            consumed = true;
                            // Rebinds every card, and each bind builds a new MatchController that
                            // reflects the changed follow state.
                            notifyDataSetChanged();
                            break;
                    }
                    break;
            }

            if (!consumed) {
                clickListener.onMatchCardClick(source, matchController);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_series_panel_column_match, parent, false);

            return new MatchCardHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MatchCardHolder cardHolder = (MatchCardHolder) holder;
            // A new MatchController is created on each bind, with this adapter as listener, so
            // card clicks pass through onMatchCardClick first.
            MatchController matchController = new MatchController(matches.get(position));
            matchController.setListener(this);

            cardHolder.getCard().setup(matchController);
        }

        @Override
        public int getItemCount() {
            if (matches == null) {
                return 0;
            }

            return matches.size();
        }

        private class MatchCardHolder extends RecyclerView.ViewHolder {
            private HomeMatchCardView card;

            public MatchCardHolder(View view) {
                super(view);
                card = (HomeMatchCardView) view.findViewById(R.id.item_match_card);
            }

            public HomeMatchCardView getCard() {
                return card;
            }
        }
    }
}
