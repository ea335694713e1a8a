/*
 * A venue: names, location, coordinates as strings, description, image, map image and
 * antisocialPhoneNumber.
 */
package au.com.belnebex.api.model;

public class Venue {
    public String name;
    public String shortName;
    public String location;
    public String latitude;
    public String longitude;
    public String description;
    public String image;
    public String mapImage;
    public String antisocialPhoneNumber;
}
