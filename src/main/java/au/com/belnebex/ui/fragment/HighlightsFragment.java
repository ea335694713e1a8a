/*
 * Shows a match's video highlights as a list that can be narrowed by a filter button (all, fours,
 * sixes, wickets) and by an innings spinner. The fragment arguments supply the ids, team colours
 * and current innings. A CommentaryController built from them produces the list adapter and calls
 * back into onControllerResult, which binds that adapter or shows the empty state. Filter taps
 * push the new filter into a loaded controller, while an innings change replaces the controller
 * outright. Loads are gated by canRefresh and by the visibility flag that onToggle sets, and the
 * list's scroll position is saved in onPause and restored each time a new adapter is bound.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.CommentaryController;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The fragment passes itself to the controller as result, video click and toggle listener, so the
 * controller reaches the screen through this one object.
 */
public class HighlightsFragment extends ContentFragment implements ControllerResultListener, VideoClickListener, ToggleListener {

    /**
     * Filter codes handed to CommentaryController and compared in the tracking switch.
     */
    private static final int FILTER_ALL = 0;
    private static final int FILTER_FOURS = 1;
    private static final int FILTER_SIXES = 2;
    private static final int FILTER_WICKETS = 4;

    /**
     * Read when a controller is constructed, and pushed into an already loaded controller by
     * reloadHighlights.
     */
    private int filterType = FILTER_ALL;
    private ViewBuilder viewFinder;
    private BinderListAdapter adapter;
    private ListView listView;
    private CommentaryController controller;
    /**
     * loading is true while a result is awaited; needsListReset makes the next result rebind the
     * list and restore its scroll position.
     */
    private boolean loading, hasVideoReplayFeature, needsListReset, userVisible = true;

    private String matchId;
    private String seriesId;
    private String matchStatus;
    private String matchStartTime;

    /**
     * currentInning is the match's latest innings from the arguments; selectedInning is the
     * innings the list shows, and it starts equal to currentInning.
     */
    private int currentInning;
    private int selectedInning;

    private int battingTeamId;
    /**
     * Wall-clock milliseconds of the last load that canRefresh allowed; starting at 0 lets the
     * first check pass.
     */
    private long lastRefreshTime;
    private int battingColor;
    private int bowlingColor;
    private boolean seriesPlayable;
    private boolean matchIsT20, matchIsLive;

    /**
     * Pairs an innings number with the label the spinner displays for it.
     */
    private static class Inning {
        public int number;
        public String label;

        public Inning(int number) {
            this.number = number;
            setLabel(number);
        }

        /**
         * Only 1 to 3 get their own ordinal suffix; every other number takes "th", so 4 gives "4th
         * Innings" and 0 gives "0th Innings".
         */
        private void setLabel(int number) {
            switch (number) {
                case 1:
                    label = "1st Innings";
                    break;
                case 2:
                    label = "2nd Innings";
                    break;
                case 3:
                    label = "3rd Innings";
                    break;
                default:
                    label = number + "th Innings";
                    break;
            }
        }
    }

    /**
     * Holds the innings in ascending order once buildInningsList has run, so the last entry is the
     * current innings.
     */
    private List<Inning> innings = new ArrayList<>(1);
    /**
     * Spinner position currently shown; each selection is compared against it, so reselecting the
     * same position does not reload.
     */
    private int selectedInningIndex = 0;

    /**
     * Turns off the base class's automatic refresh for this screen; reloads here are started by
     * the filter buttons, the innings spinner and onToggle.
     */
    @Override
    public void onStart() {
        super.onStart();
        setAutoRefresh(false);
    }

    /**
     * Reads every argument before any view work, because the theme and the innings list depend on
     * them. seriesId must parse as an int, or Integer.parseInt throws. When the replay feature is
     * off, no controller is ever built: both loading flags are cleared and the empty state shows
     * the start time, if there is one, as its subtitle.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        setSponsorVisible(false);
        Bundle args = getArguments();
        seriesId = args.getString("seriesId");
        matchId = args.getString("matchId");
        matchStatus = args.getString("matchStaus");
        matchStartTime = args.getString("matchStartTime");
        battingColor = args.getInt("batting_color", 0);
        bowlingColor = args.getInt("bowling_color", 0);
        // Both start at the current innings, so the first load shows it and it matches the
        // spinner's last entry.
        selectedInning = currentInning = args.getInt("current_inning", 0);
        battingTeamId = args.getInt("current_batting_team_id", 0);
        hasVideoReplayFeature = args.getBoolean("hasVideoReplayFeature");
        matchIsLive = args.getBoolean("matchIsLive", false);
        matchIsT20 = args.getBoolean("match_type_t20", false);

        View view = inflater.inflate(R.layout.fragment_highlight, null);
        viewFinder = new ViewBuilder(view);
        listView = (ListView) view.findViewById(R.id.list_data);
        // The first result must bind its adapter to the list, so the reset and loading flags both
        // start set.
        needsListReset = true;
        loading = true;
        // A series with a registered theme switches the screen to the dark theme.
        seriesPlayable = CricketApp.getInstance().hasTheme(Integer.parseInt(seriesId));
        setDarkTheme(seriesPlayable);

        // Has to run before setupInningsSpinner, which reads the list this fills.
        buildInningsList();

        if (!hasVideoReplayFeature) {
            needsListReset = false;
            loading = false;
            setLoading(false);

            String subTitle = null;

            if (matchStartTime != null) {
                subTitle = getString(R.string.empty_view_subtitle_detail, matchStartTime);
            }
            showEmptyState(getString(R.string.empty_view_title_detail, "Highlights"), subTitle);
        }
        setupFilters();
        setupInningsSpinner();

        return view;
    }

    /**
     * Returns early when canRefresh refuses, that is while hidden or within a second of the last
     * load. The spinner shows only while a list reset is pending. The controller is built once,
     * here, with the current innings, filter and colours; later calls reattach the same instance.
     */
    @Override
    public void onContextReady(Context ctx) {

        if (hasVideoReplayFeature) {

            if (!canRefresh()) {
                return;
            }
            setLoading(needsListReset);

            if (controller == null) {
                controller = new CommentaryController(ctx, this, this, this, seriesId, matchId, selectedInning, filterType, battingTeamId, currentInning, battingColor, bowlingColor);
            }

            attachController(controller);

        } else {
            setLoading(false);
        }
    }

    /**
     * Takes the adapter from the controller on every result. With no rows it shows the empty state
     * (only if the fragment is visible) and clears needsListReset. Otherwise the adapter is bound
     * to the list only when a reset is pending, followed by restorePosition for the position saved
     * in onPause; with no reset pending the bound adapter is just notified.
     */
    @Override
    public void onControllerResult() {
        loading = false;
        adapter = controller.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {

            if (isVisible()) {
                String subTitle = null;
                if (matchStartTime != null) {
                    subTitle = getString(R.string.empty_view_subtitle_detail, matchStartTime);
                }

                showEmptyState(getString(R.string.empty_view_title_detail, "Highlights"), subTitle);
            }
            setLoading(false);
            needsListReset = false;
            return;

        }

        hideEmptyState();
        if (needsListReset) {
            listView.setAdapter(controller.getAdapter());
            restorePosition(listView);
            needsListReset = false;
        }

        setLoading(false);

        adapter.notifyDataSetChanged();
    }

    /**
     * Runs play-of-the-day tracking first, records the video id on VideoPlayerActivity, then opens
     * the phone player with the controller's next-page JSON as its playlist.
     */
    @Override
    public void onVideoClick(VideoItem item, View view) {

        trackPotd(item);
        VideoPlayerActivity.setCurrentVideoId(getActivity(), item.getVideoId());
        new VideoPlayerActivityPhone.Builder().fromMediaItem(item).setPlayListData(controller.toNextPageJson()).start(getContext());
    }

    /**
     * Tracks a screen view only when the tapped item's id equals the play of the day's id ignoring
     * case, e.g. "Ab12" and "ab12" match. matchStatus goes into the path as given, unlike
     * trackFilter, which lower-cases it.
     */
    private void trackPotd(VideoItem item) {

        if (MatchDayController.getInstance().getPlayOfTheDay() != null &&
                MatchDayController.getInstance().getPlayOfTheDay().id.equalsIgnoreCase(item.getId())) {
            String eventLabel = String.format("nap/scores-fixtures/%s/%s/%s/highlights/potd", matchStatus, seriesId, matchId);
            AnalyticsTracker.newInstance().trackScreen(eventLabel, false);
        }

    }

    /**
     * Locks phone-sized screens to portrait each time this page becomes visible; large screens
     * keep their orientation.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity != null && !CommonUtils.isLargeScreen(getActivity())) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Saves the list position that onControllerResult restores on the next reset.
     */
    @Override
    public void onPause() {
        super.onPause();
        savePosition(listView);

    }

    /**
     * Resets the filter to FILTER_ALL, clears every button's highlight, highlights the button
     * matching filterType and wires each button to its select method. With filterType just set to
     * FILTER_ALL, the chain highlights the all button.
     */
    private void setupFilters() {

        filterType = FILTER_ALL;
        setFilterSelected(viewFinder.child(R.id.filter_all), false);
        setFilterSelected(viewFinder.child(R.id.filter_fours), false);
        setFilterSelected(viewFinder.child(R.id.filter_sixes), false);
        setFilterSelected(viewFinder.child(R.id.filter_wicket), false);

        if (( filterType == FILTER_ALL )) {
            setFilterSelected(viewFinder.child(R.id.filter_all), true);
        } else if ((filterType == FILTER_FOURS)) {
            setFilterSelected(viewFinder.child(R.id.filter_fours), true);
        } else if ((filterType == FILTER_SIXES)) {
            setFilterSelected(viewFinder.child(R.id.filter_sixes), true);
        } else if ((filterType == FILTER_WICKETS)) {
            setFilterSelected(viewFinder.child(R.id.filter_wicket), true);
        }

        viewFinder.child(R.id.filter_all).onClick(view -> selectAll(view));
        viewFinder.child(R.id.filter_fours).onClick(view -> selectFours(view));
        viewFinder.child(R.id.filter_sixes).onClick(view -> selectSixes(view));
        viewFinder.child(R.id.filter_wicket).onClick(view -> selectWickets(view));

    }

    /**
     * Each select method sets filterType before calling reloadHighlights, because reloadHighlights
     * and trackFilterClick both read it; the four highlight calls leave exactly one button
     * selected.
     */
    private void selectAll(View v) {
        filterType = FILTER_ALL;
        setFilterSelected(viewFinder.child(R.id.filter_all), true);
        setFilterSelected(viewFinder.child(R.id.filter_fours), false);
        setFilterSelected(viewFinder.child(R.id.filter_sixes), false);
        setFilterSelected(viewFinder.child(R.id.filter_wicket), false);
        reloadHighlights();
        trackFilter("all");
    }

    private void selectFours(View v) {
        filterType = FILTER_FOURS;
        setFilterSelected(viewFinder.child(R.id.filter_all), false);
        setFilterSelected(viewFinder.child(R.id.filter_fours), true);
        setFilterSelected(viewFinder.child(R.id.filter_sixes), false);
        setFilterSelected(viewFinder.child(R.id.filter_wicket), false);
        reloadHighlights();
        trackFilter("4");
    }

    private void selectSixes(View v) {
        filterType = FILTER_SIXES;
        setFilterSelected(viewFinder.child(R.id.filter_all), false);
        setFilterSelected(viewFinder.child(R.id.filter_fours), false);
        setFilterSelected(viewFinder.child(R.id.filter_sixes), true);
        setFilterSelected(viewFinder.child(R.id.filter_wicket), false);
        reloadHighlights();
        trackFilter("6");
    }

    /**
     * Wicket taps are tracked as "wickets" by trackFilter but as "w" by trackFilterClick.
     */
    private void selectWickets(View v) {
        filterType = FILTER_WICKETS;
        setFilterSelected(viewFinder.child(R.id.filter_all), false);
        setFilterSelected(viewFinder.child(R.id.filter_fours), false);
        setFilterSelected(viewFinder.child(R.id.filter_sixes), false);
        setFilterSelected(viewFinder.child(R.id.filter_wicket), true);
        reloadHighlights();
        trackFilter("wickets");
    }

    /**
     * Skips tracking when the status or either id is empty. The status is lower-cased with
     * Locale.US so the path is the same in every device locale; e.g. status "LIVE", series "12",
     * match "34" and filter "4" give nap/scores-fixtures/live/12/34/highlights/4.
     */
    private void trackFilter(String filterName) {

        if (!TextUtils.isEmpty(matchStatus) && (!TextUtils.isEmpty(seriesId) && !TextUtils.isEmpty(matchId))) {

            String path = String.format("nap/scores-fixtures/%s/%s/%s/highlights/%s", matchStatus.toLowerCase(Locale.US), seriesId, matchId, filterName);
            AnalyticsTracker.newInstance().trackScreen(path);
        }
    }

    /**
     * A selected button gets white text and the theme colour multiplied onto its background; an
     * unselected one gets black text and has its tint cleared.
     */
    private void setFilterSelected(ViewBuilder button, boolean selected) {
        if (selected) {
            button.textColor(Color.WHITE);
            button.findView(TextView.class).getBackground().clearColorFilter();
            button.findView(TextView.class).getBackground().setColorFilter(CricketApp.getDataManager().getThemeColor(), PorterDuff.Mode.MULTIPLY);
        } else {
            button.textColor(Color.BLACK);
            button.findView(TextView.class).getBackground().clearColorFilter();
        }
    }

    /**
     * Marks the next result as needing a list rebind. The filter is pushed only into a controller
     * that reports itself loaded; when no controller exists yet, onContextReady passes filterType
     * to its constructor.
     */
    private void reloadHighlights() {
        needsListReset = true;
        loading = true;

        if (controller != null && controller.isLoaded()) {
            controller.setFilter(filterType);
        }
        trackFilterClick();
    }

    /**
     * Builds the event label from live or post-match, the two ids and a short filter code. E.g. a
     * live match, series 12, match 34 and the sixes filter give
     * nap/scores-fixtures/live//highlights/12/34/6, since both the separator and "/highlights" add
     * a slash. A code outside the three cases reports "all".
     */
    private void trackFilterClick() {

        StringBuilder sbEventLabel = new StringBuilder();
        if (matchIsLive) {
            sbEventLabel.append("nap/scores-fixtures/live");
        } else {
            sbEventLabel.append("nap/scores-fixtures/post-match");
        }

        sbEventLabel.append("/").append("/highlights").append("/").append(seriesId).append("/").append(matchId);

        String filterValue = "all";
        switch (filterType) {
            case FILTER_WICKETS:
                filterValue = "w";
                break;
            case FILTER_FOURS:
                filterValue = "4";
                break;
            case FILTER_SIXES:
                filterValue = "6";
                break;
        }
        sbEventLabel.append("/").append(filterValue);

        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", sbEventLabel.toString());
    }

    /**
     * Records visibility for canRefresh. On show, an existing controller with no load pending has
     * its last result replayed through onControllerResult; otherwise the spinner is shown and
     * onContextReady runs, which still passes through canRefresh. Hiding only updates the flag.
     */
    @Override
    public void onToggle(boolean visible) {
        userVisible = visible;
        if (visible) {
            if (controller != null && !loading) {
                onControllerResult();
            } else {
                setLoading(true);
                onContextReady(getContext());
            }
        }
    }

    // Allows at most one refresh per second, and only while visible
    private boolean canRefresh() {
        if (userVisible) {
            long now = System.currentTimeMillis();
            // E.g. with the last load at 10,000 ms, a call at 10,800 is refused and leaves the
            // mark unchanged, while a call at 11,001 passes and becomes the new mark.
            if (System.currentTimeMillis() - lastRefreshTime > 1000) {
                lastRefreshTime = now;
                return true;
            } else {
                return false;
            }
        } else {
            // While hidden this returns false without touching the mark.
            return userVisible;
        }
    }


    /**
     * Uses this layout's empty_view; a null subtitle is handed to the text view as it is.
     */
    @Override
    public void showEmptyState(String title, String subtitle) {
        viewFinder.child(R.id.empty_view).gone(false);
        viewFinder.child(R.id.empty_view).child(R.id.txt_empty_title).text(title);
        viewFinder.child(R.id.empty_view).child(R.id.txt_empty_subtitle).text(subtitle);
    }

    @Override
    public void hideEmptyState() {
        viewFinder.child(R.id.empty_view).gone(true);
    }

    /**
     * Builds the spinner list from the current innings plus the earlier ones, oldest first.
     * Normally rest counts down from currentInning to 1 and its first entry, the current innings,
     * is dropped: 3 gives rest [2, 1] and a final list [1, 2, 3]. For T20 matches past innings 4,
     * fixed numbers are used instead: 6 gives [1, 2, 5, 6] and 5 gives [1, 2, 5]. An innings of 0
     * yields a single entry, so the spinner stays hidden.
     */
    private void buildInningsList() {
        innings.clear();

        List<Integer> rest = new ArrayList<>();
        Inning currentInn = new Inning(currentInning);

        if (currentInning > 4 && matchIsT20) {
            if (currentInning == 6) {
                rest.add(6);
                rest.add(5);
                rest.add(2);
                rest.add(1);
            } else if (currentInning == 5) {
                rest.add(5);
                rest.add(2);
                rest.add(1);
            }
        } else {
            for (int inn = currentInning; inn > 0; inn--) {
                rest.add(inn);
            }
        }

        if (rest.size() > 0) {
            rest.remove(0);
        }

        innings.add(currentInn);
        for (Integer inning : rest) {
            Inning inn = new Inning(inning);
            innings.add(inn);
        }

        if (innings.size() > 1) {
            Collections.reverse(innings);
        }
    }

    /**
     * Tints the spinner with the theme colour and shows it only when there is more than one
     * innings. It starts on the last entry, the current innings. The listener is attached after
     * setSelection and compares positions, so a selection callback for the innings already shown
     * does not trigger a reload.
     */
    private void setupInningsSpinner() {
        Spinner inningsSpinner = viewFinder.child(R.id.inning_spinner).findView(Spinner.class);
        ViewCompat.setBackgroundTintList(inningsSpinner, ColorStateList.valueOf(CricketApp.getDataManager().getThemeColor()));

        if (innings.size() > 1) {
            viewFinder.child(R.id.inning_spinner).gone(false);
            ArrayAdapter adapter = new InningsAdapter<>(getContext(), android.R.layout.simple_spinner_item, innings);
            adapter.setDropDownViewResource(R.layout.innings_spinner);
            inningsSpinner.setAdapter(adapter);
            selectedInningIndex = innings.size() - 1;

            inningsSpinner.setSelection(selectedInningIndex);

            inningsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (selectedInningIndex != position) {
                        selectedInningIndex = position;
                        selectedInning = innings.get(position).number;
                        // A new controller for the chosen innings replaces the old one and keeps
                        // the current filter; the reset flag makes its result rebind the list.
                        controller = new CommentaryController(getContext(), HighlightsFragment.this, HighlightsFragment.this, HighlightsFragment.this, seriesId, matchId, selectedInning, filterType, battingTeamId, currentInning, battingColor, bowlingColor);

                        needsListReset = true;
                        loading = true;
                        setLoading(true);
                        attachController(controller);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            viewFinder.child(R.id.inning_spinner).gone(true);
        }
    }

    /**
     * Both views inflate innings_spinner and cast its root to TextView, so that layout's root must
     * be a TextView.
     */
    private class InningsAdapter<T> extends ArrayAdapter<Inning> {

        private LayoutInflater inflater;
        private int padding;

        public InningsAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Inning> objects) {
            super(context, resource, objects);
            inflater = LayoutInflater.from(context);
            // 8 dp converted to pixels; applied on all four sides of the drop-down rows only.
            padding = CommonUtils.dpToPx(context, 8f);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.innings_spinner, parent, false);
            }

            convertView.setPadding(padding, padding, padding, padding);
            Inning inning = getItem(position);
            ((TextView) convertView).setText(inning.label);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.innings_spinner, parent, false);
            }

            Inning inning = getItem(position);
            ((TextView) convertView).setText(inning.label);
            return convertView;
        }
    }
}
