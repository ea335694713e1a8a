/*
 * Shows one TeamItem as a TeamListItem row. The view is created empty, and setup with the stored
 * team runs on each bind, so the position does not change what is shown.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.TeamItem;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;
import au.com.belnebex.ui.view.TeamListItem;

/**
 * A Team summary binder
 */
public class MatchSummaryBinder implements ItemBinder {
    private TeamItem team;

    public MatchSummaryBinder(TeamItem team) {
        this.team = team;
    }


    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        return new TeamListItem(inflater.getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        // The cast expects the TeamListItem from createView.
        TeamListItem itemView = (TeamListItem) view;
        itemView.setup(team);
    }
}
