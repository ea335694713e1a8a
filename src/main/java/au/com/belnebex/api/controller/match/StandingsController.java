/*
 * Fetches a series' standings and offers two views of them. One is a merged list adapter of header
 * views and team sections; the other is a short list of three teams around a given team. Both
 * paths number teams by writing position fields into the response's own team objects, in list
 * order, so the most recent call decides the position each team carries. The ladder flag is passed
 * through to the header and team views unchanged.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.StandingsResponse;
import au.com.belnebex.api.model.StandingsTeam;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.adapter.StandingsTeamAdapter;
import au.com.belnebex.ui.view.StandingsHeaderView;
import au.com.belnebex.util.CommonUtils;

import com.android.volley.Request;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StandingsController extends RequestController<StandingsResponse> {
	/**
	 * Number of teams in each nearby-team list.
	 */
	private static final int TEAM_VIEW_COUNT = 3;
	private String seriesId;
	private boolean ladderMode;

	public StandingsController(final Context context,
			final ControllerResultListener resultListener,
			final ControllerErrorListener errorListener,
			final String seriesId, final boolean ladderMode) {
		super(context, resultListener, errorListener);
		this.seriesId = seriesId;
		this.ladderMode = ladderMode;
	}

	@Override
	protected Request<StandingsResponse> createRequest() {
		return RequestFactory.seriesStats(this, this, this.seriesId);
	}

	/**
	 * Returns null before a response exists, and also when the response has no teams even though
	 * sections were built. Without groups there is one header, titled "LADDER" only on large
	 * screens, and one section of all teams. With groups, each group gets its own header and
	 * section, with a top margin on every header but the first.
	 */
	public MergeAdapter buildAdapter() {
		MergeAdapter ma = new MergeAdapter();

		if (getResponse() == null) {
			return null;
		} else {

			if (!getResponse().hasGroups()) {
				String headerName = CommonUtils.isLargeScreen(getContext()) ? "LADDER"
						: "";

				ma.addView(new StandingsHeaderView(getContext()).bindHeader(
						headerName, false, getResponse(), this.ladderMode));

				ma.addAdapter(buildLadderSection());
			} else {
				for (int i = 0; i < getResponse().groupNames.size(); i++) {
					boolean addMargin = i != 0;

					ma.addView(new StandingsHeaderView(getContext()).bindHeader(
							getResponse().groupNames.get(i),
							addMargin, getResponse(), this.ladderMode));

					ma.addAdapter(buildGroupSection(getResponse().groupNames
							.get(i)));
				}
			}
		}

		if ((getResponse() != null) && (getResponse().teams.size() == 0)) {
			return null;
		}

		return ma;
	}

	private StandingsTeamAdapter buildLadderSection() {
		List<StandingsTeam> standings = assignPositions(getResponse().teams);

		return new StandingsTeamAdapter(getContext(), standings,
				getResponse(), this.ladderMode, this.seriesId);
	}

	private StandingsTeamAdapter buildGroupSection(String groupName) {
		List<StandingsTeam> standings = assignPositions(getResponse()
				.getStandingGroupTeams(groupName));

		return new StandingsTeamAdapter(getContext(), standings,
				getResponse(), this.ladderMode, this.seriesId);
	}

	/**
	 * Numbers teams 1, 2, 3 and so on in their current list order, writing into the same objects,
	 * and returns the same list.
	 */
	private List<StandingsTeam> assignPositions(List<StandingsTeam> standings) {
		for (int i = 0; i < standings.size(); i++) {
			StandingsTeam standingsTeam = standings.get(i);
			standingsTeam.position = (i + 1);
		}
		return standings;
	}

	// Returns the given team together with its neighbours on the ladder.
	public List<StandingsTeam> getNearbyTeams(int teamId) {
		List<StandingsTeam> teams = assignPositions(getResponse().teams);

		Collections.sort(teams, new PositionComparator());
		List<StandingsTeam> nearbyTeams = new ArrayList<StandingsTeam>();

		int totalTeams = teams.size();

		if (teams.size() <= TEAM_VIEW_COUNT) {
			return teams;
		}

		int teamIndex = 0;
		for (StandingsTeam team : teams) {
			if (team.id == teamId) {

				if (team.position == 1) {
					nearbyTeams.add(teams.get(teamIndex));
					nearbyTeams.add(teams.get(teamIndex + 1));
					nearbyTeams.add(teams.get(teamIndex + 2));
				} else if (team.position == totalTeams) {
					nearbyTeams.add(teams.get(totalTeams - 3));
					nearbyTeams.add(teams.get(totalTeams - 2));
					nearbyTeams.add(teams.get(totalTeams - 1));
				} else {
					nearbyTeams.add(teams.get(teamIndex - 1));
					nearbyTeams.add(teams.get(teamIndex));
					nearbyTeams.add(teams.get(teamIndex + 1));
				}
				break;
			} else {
				teamIndex++;
			}
		}

		return nearbyTeams;
	}

	// Same as getNearbyTeams, limited to the group of the given team.
	public List<StandingsTeam> getNearbyGroupTeams(int teamId) {
		// First finds the team's group name; if the id is absent or its group name is empty, the
		// result is an empty list. A null team list is covered because the group name then stays
		// empty and the second loop is skipped.
		List<StandingsTeam> teams = getResponse().teams;

		List<StandingsTeam> nearbyTeams = new ArrayList<StandingsTeam>(
				TEAM_VIEW_COUNT);
		String selectedGroup = "";

		if (teams != null)
			for (StandingsTeam team : teams) {

				if (team.id == teamId) {
					selectedGroup = team.groupName;
					break;
				}
			}
		List<StandingsTeam> groupTeams = new ArrayList<StandingsTeam>();

		if (!TextUtils.isEmpty(selectedGroup)) {
			int teamIndex = 0;
			int groupIndex = 0;
			// Collects the group's teams in response order and records the target's index within
			// the group. After assignPositions below, that index is its group position minus one.
			for (StandingsTeam team : getResponse().teams) {
				if (selectedGroup.contentEquals(team.groupName)) {
					groupTeams.add(team);
					if (team.id == teamId)
						teamIndex = groupIndex;
					groupIndex++;
				}
			}

			// Overwrites positions on the shared team objects with numbers counted inside the
			// group, replacing any ladder-wide positions set earlier.
			assignPositions(groupTeams);
			Collections.sort(groupTeams, new PositionComparator());

			if (groupTeams.size() <= TEAM_VIEW_COUNT) {
				return groupTeams;
			}

			// Example: in a group of 5 where the team is third, teamIndex is 2 and the result
			// holds group positions 2, 3 and 4.
			int totalTeams = groupTeams.size();

			StandingsTeam team = groupTeams.get(teamIndex);
			// Relies on position as last written by assignPositions. Positions are numbered
			// within the group above.
			if (team.position == 1) {
				nearbyTeams.add(groupTeams.get(teamIndex));
				nearbyTeams.add(groupTeams.get(teamIndex + 1));
				nearbyTeams.add(groupTeams.get(teamIndex + 2));
			} else if (team.position == totalTeams) {
				nearbyTeams.add(groupTeams.get(totalTeams - 3));
				nearbyTeams.add(groupTeams.get(totalTeams - 2));
				nearbyTeams.add(groupTeams.get(totalTeams - 1));
			} else {
				nearbyTeams.add(groupTeams.get(teamIndex - 1));
				nearbyTeams.add(groupTeams.get(teamIndex));
				nearbyTeams.add(groupTeams.get(teamIndex + 1));
			}

		}

		return nearbyTeams;
	}

	/**
	 * Orders teams by ascending position; equal positions compare as 0.
	 */
	private class PositionComparator implements Comparator {
		private PositionComparator() {
		}

		@Override
		public int compare(Object one, Object two) {
			return comparePosition((StandingsTeam) one, (StandingsTeam) two);
		}

		public int comparePosition(StandingsTeam one, StandingsTeam two) {
			if (one.position > two.position)
				return 1;
			if (one.position < two.position) {
				return -1;
			}
			return 0;
		}
	}
}
