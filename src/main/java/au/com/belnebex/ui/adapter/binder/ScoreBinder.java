/*
 * Shows players from a TeamPlayerListController as PlayerListItem rows, one player for each
 * adapter position.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.TeamPlayerListController;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;
import au.com.belnebex.ui.view.PlayerListItem;

public class ScoreBinder implements ItemBinder {

    private TeamPlayerListController players;

    public ScoreBinder(TeamPlayerListController players) {
        this.players = players;
    }

    /**
     * Leaves players null, so bindView needs the other constructor to have supplied them.
     */
    public ScoreBinder() {
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        return new PlayerListItem(inflater.getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        PlayerListItem playerItem = (PlayerListItem) view;
        // Position maps straight to the player index, so position 0 shows getPlayer(0). Each bind
        // asks the controller again, so a recycled row shows the player for its new position.
        playerItem.setup(players.getPlayer(position));
    }



}
