/*
 * Sponsor entry with link, image, sponsor and presenter titles, introduction and screen name.
 */
package au.com.belnebex.api.model;

public class SponsorItem {

    public String sponsorUrl;
    public String sponsorsImage;
    public String sponsorTitle;
    public String presentorTitle;
    public String sponsorIntroduction;
    public String screenName;
}
