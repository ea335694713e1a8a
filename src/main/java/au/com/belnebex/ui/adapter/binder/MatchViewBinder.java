/*
 * Shows one TeamItem as a club team row. createView maps viewType 0 to ClubTeamItemView, 1 to
 * ClubTeamExtrasItem, 2 to ClubTeamHomeListItemView, and any other value to ClubTeamItemView.
 * bindView casts the view to ClubTeamItemView and runs setup with the team.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.TeamItem;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;
import au.com.belnebex.ui.view.ClubTeamExtrasItem;
import au.com.belnebex.ui.view.ClubTeamHomeListItemView;
import au.com.belnebex.ui.view.ClubTeamItemView;

/**
 * Shows a TeamItem as a club team row; viewType picks the view class.
 */
public class MatchViewBinder  implements ItemBinder {

    private TeamItem team;
    /**
     * Fixed at construction; createView's index argument plays no part in the choice.
     */
    private int viewType;

    public MatchViewBinder(TeamItem team, int viewType) {
        this.team = team;
        this.viewType = viewType;
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        // Example: viewType 5 falls to the default branch and builds a ClubTeamItemView, the same
        // as 0.
        switch (viewType) {
            case 0:
                return new ClubTeamItemView(inflater.getContext());
            case 1:
                return new ClubTeamExtrasItem(inflater.getContext());
            case 2:
                return new ClubTeamHomeListItemView(inflater.getContext());
            default:
                return new ClubTeamItemView(inflater.getContext());
        }
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        // The same team is set for every position.
        ClubTeamItemView item = (ClubTeamItemView) view;
        item.setup(team);
    }
}
