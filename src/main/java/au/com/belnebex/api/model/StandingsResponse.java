package au.com.belnebex.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A series ladder: the teams in order, their groups (if any) and which columns the ladder has.
 */
public class StandingsResponse {
    public List<StandingsTeam> teams;
    public List<String> groupNames;
    public StandingsMetaData metaData;

    public boolean hasGroups() {
        return groupNames != null && !groupNames.isEmpty();
    }

    /**
     * The teams of one group, in ladder order.
     */
    public List<StandingsTeam> getStandingGroupTeams(String groupName) {
        List<StandingsTeam> groupTeams = new ArrayList<>();
        if (teams != null) {
            for (StandingsTeam team : teams) {
                if (groupName != null && groupName.equals(team.groupName)) {
                    groupTeams.add(team);
                }
            }
        }
        return groupTeams;
    }
}
