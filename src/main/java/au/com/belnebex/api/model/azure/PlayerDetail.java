/*
 * One entry of Player.PlayerDetails, filled by Gson by field name.
 */
package au.com.belnebex.api.model.azure;

public class PlayerDetail{
    public int PlayerId;
    public int GameTypeId;
    public String GameType;
    public String DebutDate;
    public String ImageUrl;
}
