/*
 * Loads a player profile in two steps and merges their fields. A PlayerStatsController runs first
 * with the match id, and the caller gets no result from it directly. Its success callback goes to
 * a private forwarder, which then runs a TeamPlayerController with the tour and match ids; that
 * second request reports to the caller. Both controllers are created lazily and kept until reset.
 * The getters prefer the first controller's non-empty value and fall back to the second's.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;

public class PlayerProfileLoader {
	
	private PlayerStatsController primaryController;
	private PlayerStatsController fallbackController;
	private ControllerResultListener resultListener;
	private ControllerErrorListener errorListener;
	private Context context;
	/**
	 * Created once in the constructor and shared by every start, so each primary result triggers
	 * the fallback again.
	 */
	private ChainedResultListener forwarder;
	private String tourId;
	private String matchId;

	// Starts the second request once the first one has delivered its result
	private class ChainedResultListener implements ControllerResultListener {

		@Override
		public void onControllerResult() {
			// Only the second controller reports to the caller's resultListener. The first controller
			// reports only to this forwarder. The fallback is reused until reset.
			if(fallbackController == null) {
				fallbackController = new TeamPlayerController(context, resultListener, errorListener,tourId, matchId);
			}
			// Runs on every primary result, reusing the same fallback instance until reset clears
			// it.
			fallbackController.execute(this);
		}
		
	}
	
	public PlayerProfileLoader(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, String tourId, String matchId) {
		super();
		this.matchId = matchId;
		this.tourId = tourId;
		this.context = context;
		this.resultListener = resultListener;
		this.errorListener = errorListener;
		this.forwarder = new ChainedResultListener();
	}

	public void start() {
		// Passing forwarder instead of resultListener is what chains the fallback request. Errors from either
		// request go straight to errorListener.
		if(primaryController == null) primaryController = new PlayerStatsController(context, forwarder, errorListener, matchId);
		// A repeat call re-executes the same primary instance unless reset was called first.
		primaryController.execute(this);
	}

	/**
	 * Null before the first start and after reset.
	 */
	public PlayerStatsController getPrimaryController() {
		return primaryController;
	}
	
	public PlayerStatsController getFallbackController() {
		return fallbackController;
	}

	public void reset() {
		// After reset both controllers are null, so the getters return "" until start runs again
		// and results arrive.
		fallbackController = null;
		primaryController = null;
		
	}

	public String getHeading() {
		// The primary's full name wins when non-empty, then the fallback's; if neither has one,
		// the result is "". The subheading and image URL use the same order.
		if(primaryController != null &&  !TextUtils.isEmpty(primaryController.getFullName())) {
			return primaryController.getFullName();
		} else if(fallbackController != null && !TextUtils.isEmpty(fallbackController.getFullName())) {
			return fallbackController.getFullName();
		} else return "";
	}

	public String getSubheading() {
		if(primaryController != null &&  !TextUtils.isEmpty(primaryController.getPlayingRole())) {
			return primaryController.getPlayingRole();
		} else if(fallbackController != null && !TextUtils.isEmpty(fallbackController.getPlayingRole())) {
			return fallbackController.getPlayingRole();
		} else return "";
	}

	public String getImageUrl() {
		if(primaryController != null &&  !TextUtils.isEmpty(primaryController.getImageUrl())) {
			return primaryController.getImageUrl();
		} else if(fallbackController != null && !TextUtils.isEmpty(fallbackController.getImageUrl())) {
			return fallbackController.getImageUrl();
		} else return "";
	}
}
