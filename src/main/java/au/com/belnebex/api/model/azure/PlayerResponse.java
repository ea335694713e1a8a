/*
 * Top-level body parsed for the players request built in AzureRequestFactory.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class PlayerResponse{
    public ResponseStatus ResponseStatus;
    public List<Player> Players;
    public boolean ResponseError;
}
