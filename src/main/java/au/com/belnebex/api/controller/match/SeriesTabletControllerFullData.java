package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.util.Pair;

import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.model.Series;
import au.com.belnebex.api.model.SeriesListResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.listener.MatchActionListener;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.listener.MatchSelectListener;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tablet series screen data: the series list and, for each series, its matches. The result
 * listener is told once the series and the fixtures of every series have come back. Rows are
 * filtered by series status: NOTCOMPLTED keeps live and upcoming series, COMPLETED the finished
 * ones; with no filter every series is shown.
 */
public class SeriesTabletControllerFullData extends RequestController<SeriesListResponse> {

    public enum FILTER {
        NOTCOMPLTED, COMPLETED
    }

    public interface MatchesCallback {
        void onMatchesLoaded(List<Match> matches);
    }

    private final ControllerResultListener resultListener;
    private final MatchCardClickListener clickListener;
    private final MatchSelectListener selectListener;
    private final Set<FILTER> filters = EnumSet.noneOf(FILTER.class);
    private final List<SeriesItem> seriesItems = new ArrayList<>();
    private final Map<Integer, List<Match>> seriesMatches = new HashMap<>();
    private int pendingSeries;
    private boolean active = true;

    /**
     * The action listener is bound by the screen to each series row itself; the select listener
     * goes on every SeriesItem and the click listener on every fixture list.
     */
    public SeriesTabletControllerFullData(Context context, ControllerResultListener resultListener,
                                          MatchCardClickListener clickListener, MatchSelectListener selectListener,
                                          MatchActionListener actionListener) {
        super(context, null, null);
        this.resultListener = resultListener;
        this.clickListener = clickListener;
        this.selectListener = selectListener;
    }

    @Override
    protected Request<?> createRequest() {
        return RequestFactory.seriesListResponse(this, this);
    }

    public void load() {
        load(this);
    }

    /**
     * Keeps the series and asks for the fixtures of each of them.
     */
    @Override
    protected void onLoaded(SeriesListResponse response) {
        super.onLoaded(response);
        seriesItems.clear();
        seriesMatches.clear();
        if (response != null && response.seriesList != null && response.seriesList.series != null) {
            for (Series series : response.seriesList.series) {
                SeriesItem item = new SeriesItem(series);
                item.setListener(selectListener);
                seriesItems.add(item);
            }
        }
        pendingSeries = seriesItems.size();
        if (pendingSeries == 0) {
            resultListener.onControllerResult();
            return;
        }
        for (SeriesItem item : seriesItems) {
            new SeriesFixtures(item.getId()).load();
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void addFilter(FILTER filter) {
        filters.add(filter);
    }

    public void removeFilter(FILTER filter) {
        filters.remove(filter);
    }

    /**
     * The series that pass the filters, each with its matches (an empty list when none came back).
     */
    public List<Pair<SeriesItem, List<Match>>> getSeriesRows() {
        List<Pair<SeriesItem, List<Match>>> rows = new ArrayList<>();
        for (SeriesItem item : seriesItems) {
            boolean completed = item.getStatus() == MatchController.MatchStatus.COMPLETED;
            if (filters.isEmpty() || (completed ? filters.contains(FILTER.COMPLETED) : filters.contains(FILTER.NOTCOMPLTED))) {
                rows.add(new Pair<>(item, getMatches(item.getId())));
            }
        }
        return rows;
    }

    /**
     * True when a match of the series is live or in progress.
     */
    public boolean hasLiveMatches(String seriesId) {
        for (Match match : getMatches(Integer.parseInt(seriesId))) {
            if (new MatchController(match).isInProgressOrLive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the matches a series row has just refreshed and hands them back to the row.
     */
    public void loadSeriesMatches(int seriesId, FixtureListController listController, MatchesCallback callback) {
        if (listController.getMatches() != null) {
            seriesMatches.put(seriesId, listController.getMatches());
        }
        callback.onMatchesLoaded(getMatches(seriesId));
    }

    private List<Match> getMatches(int seriesId) {
        List<Match> matches = seriesMatches.get(seriesId);
        return matches != null ? matches : new ArrayList<Match>();
    }

    /**
     * Loads one series' fixtures; the result listener is told after the last series answers,
     * whether with matches or an error.
     */
    private class SeriesFixtures implements ControllerResultListener, ControllerErrorListener {
        private final int seriesId;
        private final FixtureListController fixtures;

        SeriesFixtures(int seriesId) {
            this.seriesId = seriesId;
            this.fixtures = new FixtureListController(getContext(), this, this, clickListener, "" + seriesId);
        }

        void load() {
            fixtures.load(getRequestTag());
        }

        @Override
        public void onControllerResult() {
            if (fixtures.getMatches() != null) {
                seriesMatches.put(seriesId, fixtures.getMatches());
            }
            onSeriesDone();
        }

        @Override
        public void onControllerError(ControllerError error) {
            onSeriesDone();
        }
    }

    private void onSeriesDone() {
        pendingSeries--;
        if (pendingSeries == 0) {
            resultListener.onControllerResult();
        }
    }
}
