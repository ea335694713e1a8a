/*
 * Fetches a fixture list for one filter string and keeps the match list from the last usable
 * response. createRequest builds the request through RequestFactory with this controller as both
 * success and error listener. The parent's onResult is routed to handleFixtures, which passes the
 * model up first and then stores its matches only when every link in the chain is non-null.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.FixtureResponse;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import com.android.volley.Request;
import com.bralevik.common.util.OmLogger;

import java.util.List;

/**
 * Controller for the fixture list response
 */
public class FixtureListController extends RequestController {
	private static final String logTag = "q";

	private MatchCardClickListener listener;
	/**
	 * Seven days in milliseconds: 1000 * 60 * 60 * 24 * 7 = 604,800,000, small enough to stay
	 * within int range before it is widened to long.
	 */
	private final long cacheDurationMs = 1000 * 60 * 60 * 24 * 7;
	private String fixtureFilter;
	private int selectedIndex = -1;
	private List<Match> matches;

	/**
	 * Constructor to set up the listeners for the controller and assign to member variables
	 */
	public FixtureListController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, MatchCardClickListener listener, String fixtureFilter) {
		super(context, resultListener, errorListener);
		this.listener = listener;
		this.fixtureFilter = fixtureFilter;

	}

	@Override
	protected void onResult(Object result) {
		handleFixtures((FixtureResponse) result);
	}

	@Override
	protected Request<?> createRequest() {
		return RequestFactory.fixturesList(this, this, fixtureFilter);
	}

	/**
	 * A null model, matchList or matches list is only logged, so the matches stored from an
	 * earlier response stay in place instead of being cleared.
	 */
	protected void handleFixtures(FixtureResponse model) {
		super.onResult(model);
		if (model == null) {
			OmLogger.error(logTag, "model is null");
		} else if (model.matchList == null) {
			OmLogger.error(logTag, "match list is null");
		} else if (model.matchList.matches == null) {
			OmLogger.error(logTag, "fixture is null");
		} else {
			matches = model.matchList.matches;
		}
	}

	/**
	 * @return the matches of the last fixture response
	 */
	public List<Match> getMatches() {
		return matches;
	}
}
