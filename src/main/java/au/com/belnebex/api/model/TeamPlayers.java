/*
 * Team roster: team name and player list, both marked required.
 */
package au.com.belnebex.api.model;

import com.bralevik.common.validation.Required;

import java.util.List;

public class TeamPlayers {
    @Required
    public String teamName;
    @Required
    public List<Player> players;
}
