/*
 * Body type of teamPlayerListResponse, the teams/{teamId}/players request.
 */
package au.com.belnebex.api.model;

public class TeamPlayerListResponse {
    public TeamPlayers teamPlayers;
}
