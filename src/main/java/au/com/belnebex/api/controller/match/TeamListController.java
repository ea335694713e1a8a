/*
 * Requests the team list of a series and keeps a list adapter filled with one row binder per team.
 * When a response arrives, handleResponse passes it through the base handling and then rebuilds
 * the rows. Teams are sorted by trimmed name ignoring case, each is wrapped in a TeamItem sharing
 * the controller's click listener, and the adapter's contents are replaced. The adapter is created
 * once in the constructor, so callers can take it before loading finishes and it stays the same
 * object.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.SeriesTeamListResponse;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.adapter.binder.MatchSummaryBinder;
import au.com.belnebex.ui.listener.ItemClickListener;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TeamListController extends RequestController {
	private String seriesId;
	private BinderListAdapter adapter;
	private List<TeamItem> teamItems = new ArrayList(1);
	private boolean ranked;
	private ItemClickListener clickListener;

	public TeamListController(final Context context,
			final ControllerResultListener resultListener,
			final ControllerErrorListener errorListener, final String seriesId,
			final boolean ranked) {
		super(context, resultListener, errorListener);
		this.seriesId = seriesId;
		this.ranked = ranked;
		this.clickListener = null;

		this.adapter = new BinderListAdapter(context);
	}

	/**
	 * The delegated constructor sets the click listener to null, so it has to be assigned after this(...).
	 */
	public TeamListController(final Context context,
			final ControllerResultListener resultListener,
			final ControllerErrorListener errorListener,
			final ItemClickListener clickListener, final String seriesId,
			final boolean ranked) {
		this(context, resultListener, errorListener, seriesId,
				ranked);
		this.clickListener = clickListener;
		this.ranked = ranked;
	}

	@Override
	protected Request<?> createRequest() {
		return RequestFactory.teamListResponse(this, this, this.seriesId);
	}

	/**
	 * Returns 0 when the response, its series-teams section or its team list is missing or empty.
	 */
	public int getTeamCount() {
		if ((getResponse() != null)
				&& (((SeriesTeamListResponse) getResponse()).seriesTeams != null)
				&& (((SeriesTeamListResponse) getResponse()).seriesTeams.teams != null)
				&& (((SeriesTeamListResponse) getResponse()).seriesTeams.teams.size() != 0)) {
			return ((SeriesTeamListResponse) getResponse()).seriesTeams.teams.size();
		}

		return 0;
	}

	public BinderListAdapter getAdapter() {
		return this.adapter;
	}

	/**
	 * Base handling runs first because rebuildItems reads the response back through getResponse.
	 */
	protected void onTeamsLoaded(SeriesTeamListResponse response) {
		super.handleResponse(response);
		rebuildItems();
	}

	private void rebuildItems() {
		// With no teams, the previous items and adapter rows are left as they were.
		if (getTeamCount() > 0) {
			this.teamItems.clear();

			ArrayList binders = new ArrayList();
			List<Team> teams = ((SeriesTeamListResponse) getResponse()).seriesTeams.teams;

			// Sorts the response's own team list in place.
			Collections.sort(teams, new TeamNameComparator());

			for (Team team : teams) {
				TeamItem teamItem = new TeamItem(team, this.clickListener,
						this.seriesId);
				this.teamItems.add(teamItem);
				binders.add(new MatchSummaryBinder(teamItem));
			}

			this.adapter.clear();
			this.adapter.addAll(binders);
		}
	}

	@Override
	protected void handleResponse(Object response) {
		onTeamsLoaded((SeriesTeamListResponse) response);
	}

	private class TeamNameComparator implements Comparator {
		private TeamNameComparator() {
		}

		@Override
		public int compare(Object one, Object two) {
			return compareNames((Team) one, (Team) two);
		}

		/**
		 * Leading and trailing spaces are ignored and letter case does not matter, e.g. " alpha"
		 * sorts before "Beta". A null name throws.
		 */
		public int compareNames(Team one, Team two) {
			int rel = one.name.trim().compareToIgnoreCase(two.name.trim());
			if (rel > 0)
				return 1;
			if (rel < 0) {
				return -1;
			}
			return 0;
		}
	}
}
