/*
 * Player data: id, full name, image URL, type and batting and bowling styles.
 */
package au.com.belnebex.api.model;

public class Player {
    public int playerId;
    public String fullName;
    public String imageURL;
    public String playerType;
    public String battingStyle;
    public String bowlingStyle;
}
