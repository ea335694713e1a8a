/*
 * Team record with id, names, type, logo and background images, colour and a batting flag.
 */
package au.com.belnebex.api.model;

/**
 * <p>Data model for Team</p>
 */
public class Team {

    public int id;
    public String name;
    public String teamType;
    public String shortName;
    public String logoUrl;
    public String backgroundImageUrl;
    public String teamColour;
    public boolean isBatting;

}
