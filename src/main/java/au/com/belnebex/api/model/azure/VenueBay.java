/*
 * One entry of Venue.VenueBay, filled by Gson from identically named JSON keys.
 */
package au.com.belnebex.api.model.azure;

public class VenueBay{
    public int PlayerId;
    public String BayName;
    public int VenueId;
    public int Order;
    public int FixtureId;
    public String PlayerBayImageUrl;
    public String PlayerInfomationImageUrl;
}
