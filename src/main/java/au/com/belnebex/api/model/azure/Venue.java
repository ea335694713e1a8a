/*
 * Venue record carried by VenueResponse and Fixture; Gson fills the nested Country and VenueBay
 * list by name.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class Venue{
    public int Id;
    public String Name;
    public String City;
    public String PhoneNumber;
    public Country Country;
    public List<VenueBay> VenueBay;
    public String Longitude;
    public String Latitude;
    public String ImageUrl;
}
