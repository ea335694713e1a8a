/*
 * Loads the same player profile as its parent but requests it with a team id as well as the player
 * id. All response getters are inherited unchanged.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;

public class TeamPlayerController extends PlayerStatsController {
	private String teamId;

	public TeamPlayerController(final Context context,
			final ControllerResultListener resultListener,
			final ControllerErrorListener errorListener, final String teamId,
			final String playerId) {
		super(context, resultListener, errorListener, playerId);
		this.teamId = teamId;
	}

	@Override
	protected Request<?> createRequest() {
		// Uses the request overload that takes a team id, reading the player id field the parent
		// keeps protected.
		return RequestFactory.teamPlayerDetailResponse(this, this, this.teamId,
				this.playerId);
	}
}
