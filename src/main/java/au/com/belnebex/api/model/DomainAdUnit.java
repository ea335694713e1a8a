/*
 * Sponsor ad unit: on/off switch, colour, two logo addresses and target address.
 */
package au.com.belnebex.api.model;

public class DomainAdUnit {
    public boolean isEnabled;
    public String bgColour;
    public String headerLogoUrl;
    public String footerLogoUrl;
    public String actionUrl;
}
