/*
 * Top-level body parsed for the venue request built in AzureRequestFactory.
 */
package au.com.belnebex.api.model.azure;

public class VenueResponse{
    public Venue Venue;
    public ResponseStatus ResponseStatus;
    public boolean ResponseError;
}
