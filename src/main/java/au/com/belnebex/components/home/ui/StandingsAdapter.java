/*
 * Shows standings rows in a list: setTeams copies the given teams into the adapter's own list, and
 * each row is a HomeLadderItemView set up from one StandingsTeam.
 */
package au.com.belnebex.components.home.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.model.StandingsTeam;
import au.com.belnebex.ui.view.HomeLadderItemView;

import java.util.ArrayList;
import java.util.List;

public class StandingsAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own copy; the caller's list is not kept.
     */
    private List<StandingsTeam> teams = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only TeamViewHolder is ever created, so the cast holds.
        bindItemViewHolder((TeamViewHolder)holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TeamViewHolder holder = createItemViewHolder(parent, viewType);
        // The row views are built in code, so the list's row width is given here.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    public void setTeams(List<StandingsTeam> teams) {
        this.teams.clear();

        // Clearing first means null or empty input leaves no rows.
        if (teams != null && !teams.isEmpty()) {
            this.teams.addAll(teams);
        }

        // Every change redraws the whole list.
        notifyDataSetChanged();
    }


    @NonNull
    public TeamViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single row type, so viewType is ignored.
        return new TeamViewHolder(new HomeLadderItemView(parent.getContext()));
    }

    public void bindItemViewHolder(@NonNull TeamViewHolder holder, int position) {
        holder.setTeam(teams.get(position));
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    public static class TeamViewHolder extends RecyclerView.ViewHolder {

        public TeamViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Casts the row view, so it must be a HomeLadderItemView, as createItemViewHolder builds.
         */
        public void setTeam(StandingsTeam team) {
            ((HomeLadderItemView) itemView).setup(team);
        }
    }
}
