/*
 * Pairs the home and away TeamPlayers of one match.
 */
package au.com.belnebex.api.model;

public class BattingPlayersPerMatch {
    public TeamPlayers homeTeam;
    public TeamPlayers awayTeam;
}
