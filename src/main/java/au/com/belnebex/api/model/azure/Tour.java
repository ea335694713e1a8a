/*
 * Tour record nested in Competition and Fixture, read by field name.
 */
package au.com.belnebex.api.model.azure;

public class Tour{
    public String Name;
    public String StartDateTime;
    public String EndDateTime;
    public String LogoUrl;
    public String BannerUrl;
}
