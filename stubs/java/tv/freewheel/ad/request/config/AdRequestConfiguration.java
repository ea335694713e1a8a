// Stand-in for the FreeWheel AdManager SDK's request.config.AdRequestConfiguration (not served here).
package tv.freewheel.ad.request.config;

/**
 * Stores the URL, profile and both sub-configurations in private fields, and nothing here reads
 * them.
 */
public class AdRequestConfiguration {

    private final String serverUrl;
    private final String profile;
    private SiteSectionConfiguration siteSectionConfiguration;
    private VideoAssetConfiguration videoAssetConfiguration;

    public AdRequestConfiguration(String serverUrl, String profile) {
        this.serverUrl = serverUrl;
        this.profile = profile;
    }

    public void setSiteSectionConfiguration(SiteSectionConfiguration siteSectionConfiguration) {
        this.siteSectionConfiguration = siteSectionConfiguration;
    }

    public void setVideoAssetConfiguration(VideoAssetConfiguration videoAssetConfiguration) {
        this.videoAssetConfiguration = videoAssetConfiguration;
    }
}
