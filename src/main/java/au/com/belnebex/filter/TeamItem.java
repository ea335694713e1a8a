/*
 * Filter list item built from a Team: it copies the id, logo URL, short name and full name, and a
 * null team leaves ListItem's defaults.
 */
package au.com.belnebex.filter;

import au.com.belnebex.api.model.Team;

public class TeamItem extends ListItem {
    private Team team;

    public TeamItem(Team team){
        this.team = team;
        populateFromTeam();
    }

    private void populateFromTeam() {
        if( team != null ){
            id = team.id;
            imageUrl = team.logoUrl;
            shortName = team.shortName;
            name = team.name;
        }
    }
}
