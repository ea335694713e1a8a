/*
 * Draws one ladder table as StandingsTeamView rows. Each row is bound with its own team plus the
 * same response, mode flag and series id given to the constructor.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import au.com.belnebex.api.model.StandingsResponse;
import au.com.belnebex.api.model.StandingsTeam;
import au.com.belnebex.ui.view.StandingsTeamView;

/**
 * The rows of one ladder table.
 */
public class StandingsTeamAdapter extends ItemListAdapter<StandingsTeam> {

    /**
     * Every row receives the whole standings response alongside its own team.
     */
    private final StandingsResponse response;
    /**
     * Fixed for the adapter's life, so switching modes means building a new adapter.
     */
    private final boolean ladderMode;
    private final String seriesId;

    public StandingsTeamAdapter(Context context, List<StandingsTeam> teams, StandingsResponse response,
                                boolean ladderMode, String seriesId) {
        super(context, teams);
        this.response = response;
        this.ladderMode = ladderMode;
        this.seriesId = seriesId;
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        // Every row is a StandingsTeamView, and position is not consulted.
        return new StandingsTeamView(getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
        ((StandingsTeamView) view).bindTeam(getItem(position), response, ladderMode, seriesId);
    }
}
