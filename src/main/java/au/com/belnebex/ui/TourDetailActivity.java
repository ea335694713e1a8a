package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.TourDetails;
import au.com.belnebex.api.model.TourSeriesDetails;
import au.com.belnebex.ui.fragment.TourDetailFragment;

import com.google.gson.Gson;

import java.util.Collections;

/**
 * Hosts TourDetailFragment; every intent extra becomes a fragment argument.
 */
public class TourDetailActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity keeps its restored fragment.
        if (getCurrentFragment() == null) {
            TourDetailFragment fragment = new TourDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            showFragment(fragment);
        }

        setLoadingVisible(false);
    }

    /**
     * Opens a tour given as TourSummary JSON, on its first match type.
     */
    public static void start(Context context, String tourJson) {
        start(context, tourJson, "", "");
    }

    /**
     * Opens the series of a match as a one-series tour, scrolled to that match.
     */
    public static void startForMatch(Context context, MatchController match) {
        TourSeriesDetails series = new TourSeriesDetails();
        series.seriesId = match.getSeriesIdString();
        series.matchType = match.getMatch().cmsMatchType;
        series.seriesStatus = match.getMatch().series.status;

        TourDetails tour = new TourDetails();
        tour.name = match.getSeriesName();
        tour.logo = match.getSeriesShieldUrl();
        tour.startDate = match.getMatch().series.startDateTime;
        tour.endDate = match.getMatch().series.endDateTime;
        tour.series = Collections.singletonList(series);

        start(context, new Gson().toJson(tour), match.getMatchIdString(), series.matchType);
    }

    private static void start(Context context, String tourJson, String matchId, String matchType) {
        Intent intent = new Intent(context, TourDetailActivity.class);
        // The keys TourDetailFragment reads.
        intent.putExtra("tourData", tourJson);
        intent.putExtra("matchId", matchId);
        intent.putExtra("matchType", matchType);
        context.startActivity(intent);
    }
}
