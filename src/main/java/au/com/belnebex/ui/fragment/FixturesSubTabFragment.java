/*
 * Shows the scores list in live, completed and upcoming tabs, fed by a FixturesController and
 * filtered through the shared MatchRepository filter. onContextReady creates the controller once
 * and registers the fragment as its listener and as the repository's refresh listener.
 * onResult(null) is handled as new match data: it enables tabs, moves to a tab that has matches
 * and refreshes the list. A non-null onResult comes from the filter sheet and refreshes the
 * toolbar icon and filter banner, briefly showing progress. onDestroyView drops the controller and
 * adapter, so the next onContextReady starts fresh.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.PushTagManager;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.api.controller.match.FixturesController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.filter.FilterSettings;
import au.com.belnebex.filter.MatchRepository;
import au.com.belnebex.filter.MatchRepository.RefreshListener;
import au.com.belnebex.filter.StringCallback;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.adapter.MatchAdFeedAdapter;
import au.com.belnebex.ui.fragment.FixturesFragment.MatchOption;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.AppToolbar;
import au.com.belnebex.ui.view.DomainSponsorView;

import com.cricketnetwork.R;

public class FixturesSubTabFragment extends ActionBarFragment implements
        RadioGroup.OnCheckedChangeListener,
        RefreshListener,
        StringCallback,
        ControllerResultListener,
        MatchCardClickListener {

    private MatchAdFeedAdapter matchAdapter;
    private ListView listView;
    private TextView noDataView;
    private RadioGroup matchTypeGroup;
    private ViewBuilder viewFinder;
    private FixturesController controller;
    /**
     * The tab now shown; it starts at LIVE, and onResult may move it when a tab has no matches.
     */
    private MatchOption currentOption = MatchOption.LIVE;
    /**
     * The last option sent to analytics; it starts null, so the first updateMatchList always sends
     * a screen.
     */
    private MatchOption trackedOption = null;
    private View filterContainer;
    private ProgressBar progressBar;

    private Handler handler;
    /**
     * Posted with a delay by scheduleProgressHide; hideProgress checks isVisible because the task
     * may run after the view is gone.
     */
    private Runnable hideProgressTask = () -> hideProgress();

    private void hideProgress() {
        if(isVisible()) {
            progressBar.setVisibility(View.GONE);
        }
    }
    /**
     * Track the page view (onStart)
     */
    @Override
    public void onStart() {
        AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures");
        super.onStart();
        setActive(true);
        viewFinder.child(R.id.sponsor_top_bar).findView(DomainSponsorView.class).setup(CricketApp.getInstance().getDomainAdUnit());
    }

    @Override
    public void onContextReady(Context context) {
        // The controller is built only when none exists, and onDestroyView nulls it, so each new
        // view gets a new controller and shows progress until the first data arrives.
        if (controller == null) {
            showProgress(true);
            controller = new FixturesController(context, this, this, this);
            controller.setRecentOnly(true);
        }
        // The registrations are repeated on every call because onDestroyView clears the repository
        // listener.
        controller.setListener(this);
        MatchRepository.getInstance().setRefreshListener(this);
        attachController(controller);
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final Bundle savedInstanceState) {
        // Handler() binds to the looper of the thread creating the view, so delayed hides run on
        // that thread.
        handler = new Handler();
        getToolbar().setTitle(R.string.title_scores);

        View layout = inflater.inflate(R.layout.fragment_fixtures_sub_tab, null);
        viewFinder = new ViewBuilder(layout);
        listView = layout.findViewById(R.id.list_data);
        matchTypeGroup = layout.findViewById(R.id.radio_match_type_chooser);

        matchTypeGroup.setOnCheckedChangeListener(this);

        noDataView = layout.findViewById(R.id.view_no_data);
        setRefreshEnabled(true);
        setSponsor(CricketApp.getSponsor(AppGeneralConfigController.SPONSOR.MATCHES));

        bindViews(layout);
        return layout;
    }


    @Override
    public void onPause() {
        super.onPause();
        // This saved position is restored in updateMatchList when a new adapter is made.
        savePosition(listView);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the filter indicator that updateToolbar put on the toolbar.
        getToolbar().setLeftIndicator(0, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        controller = null;
        matchAdapter = null;
        // Unregistering stops the repository from calling back into a destroyed view.
        MatchRepository.getInstance().setRefreshListener(null);
    }

    @Override
    public void onControllerResult() {}

    @Override
    public void onResult(String id) {

        // Ignored unless the fragment is visible; showFilterSheet makes the fragment the sheet's
        // listener, and the sheet reports with its tag.
        if(isVisible()) {
            if (id != null) {

                refreshFilterState();

                //When the filter applied, the results changes. There will be a delay when it get updated. So wait and show a message
                // for some time.
                scheduleProgressHide();

            } else {

                // The view was destroyed, so there is nothing to update.
                if(controller == null) {
                    return;
                }
                //Show any views you need to at this point
                listView.setVisibility(View.VISIBLE);
                // Each tab is enabled at full opacity when it has matches and disabled at half
                // opacity when it has none. The fallbacks chain: with no live and no completed
                // matches, LIVE moves to COMPLETED and then to UPCOMING. check() calls
                // onCheckedChanged at once, which sets currentOption and rebuilds the list; the
                // assignment after it matters when the button was already checked, since then no
                // callback fires.
                if (controller.hasLiveMatches()) {
                    viewFinder.child(R.id.btn_fixtures_today).getView().setEnabled(true);
                    viewFinder.child(R.id.btn_fixtures_today).getView().setAlpha(1.0f);

                } else {
                    viewFinder.child(R.id.btn_fixtures_today).getView().setEnabled(false);
                    viewFinder.child(R.id.btn_fixtures_today).getView().setAlpha(0.5f);
                    if(currentOption == MatchOption.LIVE ) {
                        matchTypeGroup.check(R.id.btn_fixtures_completed);
                        currentOption = MatchOption.COMPLETED;
                    }
                }
                if (controller.hasCompletedMatches()) {
                    viewFinder.child(R.id.btn_fixtures_completed).getView().setEnabled(true);
                    viewFinder.child(R.id.btn_fixtures_completed).getView().setAlpha(1.0f);

                } else {
                    viewFinder.child(R.id.btn_fixtures_completed).getView().setEnabled(false);
                    viewFinder.child(R.id.btn_fixtures_completed).getView().setAlpha(0.5f);
                    if(currentOption == MatchOption.COMPLETED ) {
                        matchTypeGroup.check(R.id.btn_fixtures_upcoming);
                        currentOption = MatchOption.UPCOMING;
                    }
                }

                if (controller.hasUpcomingMatches()) {
                    viewFinder.child(R.id.btn_fixtures_upcoming).getView().setEnabled(true);
                    viewFinder.child(R.id.btn_fixtures_upcoming).getView().setAlpha(1.0f);

                } else {
                    viewFinder.child(R.id.btn_fixtures_upcoming).getView().setEnabled(false);
                    viewFinder.child(R.id.btn_fixtures_upcoming).getView().setAlpha(0.5f);
                    if(currentOption == MatchOption.UPCOMING ) {
                        // This re-checks the same upcoming button, so with no upcoming matches the
                        // tab stays on UPCOMING unless the filter branch below moves it.
                        matchTypeGroup.check(R.id.btn_fixtures_upcoming);
                        currentOption = MatchOption.UPCOMING;
                    }
                    //With a filter active, switch to live or completed matches if there are any
                    if(MatchRepository.getInstance().getFilter().globalFilter) {
                        if(controller.hasLiveMatches()) {
                            matchTypeGroup.check(R.id.btn_fixtures_today);
                            currentOption = MatchOption.LIVE;
                        } else if(controller.hasCompletedMatches()) {
                            matchTypeGroup.check(R.id.btn_fixtures_completed);
                            currentOption = MatchOption.COMPLETED;
                        }
                    }
                }

                // An adapter is made only when none exists; after that the existing one is given
                // the controller again. showProgress(false) ends the progress shown in
                // onContextReady.
                updateMatchList(matchAdapter != null ? false : true);
                showProgress(false);
            }
        }


    }

    @Override
    public void onMatchCardClick(View view, MatchController controller) {

        switch (view.getId()) {
            case R.id.view_foreground:
                MatchDetailActivity.start(getActivity(), controller.getSeriesIdString(), controller.getMatchIdString(), controller.getMatchTitle(), controller.hasSeriesTheme());
                  break;
            case R.id.action_icon:
                // The action icon carries its drawable id as its tag; notification icons toggle
                // following, and any other icon opens the match.
                int actionResId = (Integer) view.getTag();
                switch (actionResId) {
                    case R.drawable.mc_notification:
                    case R.drawable.mc_notification_on:
                        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "matches/upcoming/notifications");
                        if (controller.isFollowing()) {
                            PushTagManager.getInstance().removeFollow(controller.getSeriesIdString(), controller.getMatchIdString());
                        } else {
                            PushTagManager.getInstance().addFollow(controller.getSeriesIdString(), controller.getMatchIdString());
                            CricketApp.getInstance().subscribeMatch(controller.getMatch().id);
                        }
                        // Redraws the visible rows so their icons are rebuilt after the follow
                        // change.
                        listView.invalidateViews();
                        break;
                    default:
                        MatchDetailActivity.start(getActivity(), controller.getSeriesIdString(), controller.getMatchIdString(), controller.getMatchTitle(), controller.hasSeriesTheme());
                }
            break;
        }
    }

    private void updateMatchList(boolean createAdapter) {
        if(controller == null) {
            return;
        }
        trackOption(currentOption);

        controller.filterByOption(currentOption);

        // An empty result shows the no-data text; with a filter active, that text offers a reset.
        if (controller.getFilteredMatches().isEmpty()) {
            if(MatchRepository.getInstance().getFilter().globalFilter) {
                String noMatchMsg = this.getString(R.string.fixtures_no_matches_filtered);

                //Make the reset keyword clickable
                String resetText = "Reset";
                SpannableString resetString = new SpannableString(noMatchMsg);
                // The word becomes a link only if the message contains exactly "Reset"; otherwise
                // the message is shown as plain text.
                int start = noMatchMsg.indexOf(resetText);
                if (start != -1) {
                    int end = start + resetText.length();
                    resetString.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View widget) {

                                                //Clear the existing filters and show all dataset
                                                AppPreferences.getInstance(getActivity()).setFilterSettings(null);
                                                MatchRepository.getInstance().setFilter(new FilterSettings());

                                                refreshFilterState();

                                                //Just Refresh data
                                                onFilterChanged();
                                            }
                                        },
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Without LinkMovementMethod the ClickableSpan would get no touches.
                noDataView.setMovementMethod(LinkMovementMethod.getInstance());
                noDataView.setText(resetString);
            } else {
                noDataView.setText(R.string.fixtures_no_matches);
            }
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        // A new adapter restores the position saved in onPause; reusing one needs matchAdapter to
        // exist, which onResult checks before passing false.
        if (createAdapter) {
            matchAdapter = new MatchAdFeedAdapter(getActivity(), controller);
            listView.setAdapter(matchAdapter);
            restorePosition(listView);
        } else {
            matchAdapter.setMatchSource(controller);
        }
    }

    @Override
    public void onFilterChanged() {
        // Called by the repository as its refresh listener; it does nothing when the view has no
        // controller.
        if(controller != null) {
            controller.applyMatchList();
        }
    }


    private void bindViews(View layout) {

        filterContainer = layout.findViewById(R.id.filter_dl_container);
        progressBar = (ProgressBar)layout.findViewById(R.id.progress);
        updateFilterVisibility();
    }

    private void updateFilterVisibility() {

        // The banner shows until the repository's initial-load flag is set. The flag lives in the
        // shared repository, so dismissing the banner once hides it for later instances too.
        if(MatchRepository.getInstance().isInitialLoad() != true)  {

            filterContainer.setVisibility(View.VISIBLE);
        } else {
            filterContainer.setVisibility(View.GONE);
        }

        filterContainer.setOnClickListener( view -> onFilterContainerClick(view));
    }

    private void onFilterContainerClick(View view) {

        MatchRepository.getInstance().setInitialLoad(true);
        filterContainer.setVisibility(View.GONE);
    }

    private void showFilterSheet() {

        // Skipped when no FragmentManager is attached; the sheet later reports through onResult
        // with its tag.
        if (getFragmentManager() != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            FilterSliderDialog df = FilterSliderDialog.newInstance();
            df.show(ft, "fg_slider");
            df.setListener(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Brings the banner and toolbar icon up to date with any filter change made while the
        // fragment was away.
        refreshFilterState();
    }

    private void refreshFilterState() {

        if(MatchRepository.getInstance().isInitialLoad() != true)  {

            filterContainer.setVisibility(View.VISIBLE);
        } else {
            filterContainer.setVisibility(View.GONE);
        }

        //Update toolbar filter icon
        updateToolbar();
    }

    private void scheduleProgressHide() {

        // Runs only while the fragment is visible and the repository marks a refresh. It clears
        // that mark, so one refresh shows the bar only once, for 500 ms, before hideProgressTask
        // hides it.
        if(isVisible() && MatchRepository.getInstance().isRefreshing()) {
            MatchRepository.getInstance().setRefreshing(false);
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(hideProgressTask, 500l);
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        MatchOption newOption = null;
        switch (checkedId) {
            case R.id.btn_fixtures_today:
                newOption = MatchOption.LIVE;
                break;
            case R.id.btn_fixtures_completed:
                newOption = MatchOption.COMPLETED;
                break;
            case R.id.btn_fixtures_upcoming:
                newOption = MatchOption.UPCOMING;
                break;
        }
        // A changed option always builds a new adapter; tapping the current tab again does
        // nothing.
        if (currentOption != newOption) {
            currentOption = newOption;
            updateMatchList(true);
        }
    }
    @Override
    protected void setupTitle() {

        updateToolbar();
    }

    private void updateToolbar() {

        AppToolbar toolbar = getToolbar();
        // The icon shows whether a global filter is active, and tapping it opens the filter sheet.
        int indicatorRes = MatchRepository.getInstance().getFilter().globalFilter ?
                R.drawable.ic_filter_active : R.drawable.ic_filter;
        toolbar.setLeftIndicator(indicatorRes, view -> onToolbarFilterClick(view));
        // This replaces the title set in createContentView each time the toolbar is refreshed.
        toolbar.setTitle(R.string.title_matches);
    }
    private void onToolbarFilterClick(View view) {
        showFilterSheet();
    }

    private void trackOption(MatchOption option) {
        // Example: LIVE, then COMPLETED, then COMPLETED again sends two screen views; repeating
        // the same option sends nothing.
        if (trackedOption != option) {
            trackedOption = option;

            switch (option) {
                case LIVE:
                    AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/live");
                    break;
                case TODAY:
                    AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/today");
                    break;
                case COMPLETED:
                    AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/completed");
                    break;
                case UPCOMING:
                    AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/upcoming");
                    break;
            }
        }
    }

}
