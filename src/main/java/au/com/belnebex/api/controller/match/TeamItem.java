/*
 * Wraps a team, which may be absent, for a list row. It gives the team's logo, colour, name and id
 * with null or zero fallbacks, the click listener, a number parsed from the id text given at
 * construction, and a path built from the team name.
 */
package au.com.belnebex.api.controller.match;

import au.com.belnebex.api.model.Team;
import au.com.belnebex.ui.listener.ItemClickListener;

public class TeamItem {
	private static final String TAG = "v";
	private final Team team;
	private ItemClickListener clickListener;
	private String teamIdText;
	private int position;

	public TeamItem(final Team team, final ItemClickListener clickListener,
			final String teamIdText) {
		this.team = team;
		this.clickListener = clickListener;
		this.teamIdText = teamIdText;
	}

	public String getLogoUrl() {
		return hasTeam() ? this.team.logoUrl : null;
	}

	public String getTeamColour() {
		return hasTeam() ? this.team.teamColour : null;
	}

	public String getName() {
		return hasTeam() ? this.team.name : null;
	}

	public int getId() {
		return hasTeam() ? this.team.id : 0;
	}

	public boolean hasTeam() {
		return this.team != null;
	}

	public ItemClickListener getClickListener() {
		return this.clickListener;
	}

	/**
	 * Throws NumberFormatException when the text is null or not a whole number.
	 */
	public int getNumericId() {
		return Integer.parseInt(this.teamIdText);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Spaces are removed after joining, e.g. name "City Stars" gives "bbl/team/CityStars".
	 */
	public String getTeamPath() {
		return ("bbl/team/" + getName()).replace(" ", "");
	}
}
