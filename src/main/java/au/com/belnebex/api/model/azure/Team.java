/*
 * Team record nested in Fixture as home and away side; Players holds bare integers, not Player
 * objects.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class Team{
    public int Id;
    public String Name;
    public String ShortName;
    public String LogoUrl;
    public String TeambadgeImageUrl;
    public String TeamColor;
    public List<Integer> Players;
    public String BackgroundImageUrl;
}
