package au.com.belnebex.api.model;

/**
 * A series' colours ("#rrggbb") and tablet banner.
 */
public class Theme {
    public String backgroundColor;
    public String primaryfontColor;
    public String secondaryFontColor;
    public String thirdFontColor;
    public String forthFontColor;
    public String tabletBanner;
}
