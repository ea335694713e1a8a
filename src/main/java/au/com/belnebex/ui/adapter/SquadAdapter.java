/*
 * Lists the players of a TeamPlayerListController, reading the count and each PlayerItem from it
 * on demand and drawing each one as a PlayerListItem.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.PlayerItem;
import au.com.belnebex.api.controller.match.TeamPlayerListController;
import au.com.belnebex.ui.view.PlayerListItem;

/**
 * A team's players, read from its TeamPlayerListController.
 */
public class SquadAdapter extends ViewHolderAdapter<PlayerItem> {

    /**
     * Null until setController, which also refreshes the list. getCount is 0 until then.
     */
    private TeamPlayerListController controller;

    public SquadAdapter(Context context) {
        super(context);
    }

    public void setController(TeamPlayerListController controller) {
        this.controller = controller;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return controller == null ? 0 : controller.getPlayerCount();
    }

    @Override
    public PlayerItem getItem(int position) {
        // Needs a controller. Rows ask only for positions below getCount, which is 0 without one.
        return controller.getPlayer(position);
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        // Position plays no part: every row is a PlayerListItem, set up afresh in bindView.
        return new PlayerListItem(getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
        ((PlayerListItem) view).setup(getItem(position));
    }
}
