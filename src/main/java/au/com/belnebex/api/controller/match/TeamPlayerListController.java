/*
 * Requests the player list for one team id through RequestFactory. It exposes the player count and
 * wraps players one position at a time.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.TeamPlayerListResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.listener.SubItemClickListener;

import com.android.volley.Request;

/**
 * Loads the player list for one team. clickListener is handed to every PlayerItem and may be null.
 */
public class TeamPlayerListController extends RequestController<TeamPlayerListResponse> {
	
	private String teamId;
	private SubItemClickListener clickListener;

	public TeamPlayerListController(Context context, ControllerResultListener listener, ControllerErrorListener errorListener, String teamId) {
		super(context, listener, errorListener);
		this.teamId = teamId;
		this.clickListener = null;
	}
	
	public TeamPlayerListController(Context context, ControllerResultListener listener, ControllerErrorListener errorListener, SubItemClickListener clickListener, String teamId) {
		this(context, listener, errorListener, teamId);
		this.clickListener = clickListener;
	}

	@Override
	protected Request<?> createRequest() {
		return RequestFactory.teamPlayerListResponse(this, this, teamId);
	}
	
	public int getPlayerCount() {
		// Returns 0 when the response or any level down to the player list is missing.
		if(getResponse() == null || getResponse().teamPlayers== null || getResponse().teamPlayers.players == null) return 0;
		return getResponse().teamPlayers.players.size();
	}
	
	public PlayerItem getPlayer(int position) {
		// Out-of-range positions give null. Every call builds a new PlayerItem, carrying this
		// controller's teamId and click listener.
		return (position < getPlayerCount() && position >=0) ? new PlayerItem(getResponse().teamPlayers.players.get(position), clickListener, teamId) : null;
	}
}
