/*
 * Works out where the app's API and Azure requests go, and checks the running app version. The
 * constructor reads the companion settings and the stored pre-configs, then indexes the pre-config
 * items by the ConfigType whose title matches. Each authority getter tries three sources in order:
 * the companion base URL, then the matching indexed item's current value, then a fixed host.
 * getHost builds on getApiAuthority, so it follows the same order.
 */
package au.com.belnebex.companion;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.model.PreConfigs;
import au.com.belnebex.util.AppVersionUtils;

import java.util.HashMap;

public class AppConfig {

    /**
     * Null when no companion settings were accepted; getCompanionAuthority then returns null and
     * the lookups move on to the pre-configs.
     */
    private final CompanionSettings settings;

    /**
     * Holds at most one item per ConfigType. A later item with a matching title replaces an
     * earlier one.
     */
    private HashMap<ConfigType, PreConfigs.ConfigItem> configItems = new HashMap<>();

    private final PreConfigs preConfigs;

    /**
     * Each constant carries the title that pre-config items are matched against.
     */
    public enum ConfigType {
        MATCH_END_POINTS("apiMatchEndPoints"),
        AZURE_STREAM_END_POINTS("apiAzureEndPoints"),
        GIGYA_PROD("gigyaCofigProd"),
        LOC_CONFIG("locConfigEnable"),
        LOC_COUNTRY("locConfig"),
        GPS_AUS("gpsConfigAus");

        String mTitle;

        ConfigType(String title) {
            this.mTitle = title;
        }
    }

    public AppConfig(Application application) {
        this.settings = CompanionSettings.getCompanionSettings(application);
        // The pre-configs come from the app singleton, not from the application that is passed in.
        preConfigs =
            AppPreferences.getInstance(CricketApp.getInstance())
                .getPreConfigs();

        // Load All Config Items
        loadConfigItems();
    }

    private void loadConfigItems() {
        // With no pre-configs the map stays empty, so getConfigValue returns null and the
        // authority getters use their fixed hosts.
        if (preConfigs != null && !preConfigs.preConfigs.isEmpty()) {
            for (PreConfigs.ConfigItem item : preConfigs.preConfigs) {
                ConfigType configType = findConfigType(item.title);
                if (configType != null) {
                    configItems.put(configType, item);
                }
            }
        }
    }

            public String getSignature() {
        return AppVersionUtils.getAppVersionName();
    }

    /**
     * For the same argument this is the exact negation of isVersionSupported.
     */
    public boolean isSignatureValid(final String ver) {
        return AppVersionUtils.isOlderVersion(getSignature(), ver);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////////////////////////////////////

    public ConfigType findConfigType(String configType) {
        // Linear, case-insensitive scan. For example, "APIMATCHENDPOINTS" yields MATCH_END_POINTS,
        // and an unmatched title yields null, so that item is skipped.
        for (ConfigType type : ConfigType.values()) {
            if (configType.equalsIgnoreCase(type.mTitle)) {
                return type;
            }
        }

        return null;
    }

    public String getApiHost() {
        return "api.companyhost.example";
    }

    public String getApiV2Host() {
        return "apiv2.companyhost.example/mobile";
    }

    /**
     * Where API requests go: the companion settings' base URL, else the stored match end point,
     * else the API host.
     */
    public String getApiAuthority() {
        String authority = getCompanionAuthority();
        if (authority == null) {
            authority = getConfigValue(ConfigType.MATCH_END_POINTS);
        }
        return authority != null ? authority : getApiHost();
    }

    /**
     * Where Azure requests go: the companion settings' base URL, else the stored Azure end point,
     * else the v2 API host.
     */
    public String getAzureAuthority() {
        String authority = getCompanionAuthority();
        if (authority == null) {
            authority = getConfigValue(ConfigType.AZURE_STREAM_END_POINTS);
        }
        return authority != null ? authority : getApiV2Host();
    }

    /**
     * The host name of the API authority, without port.
     */
    public String getHost() {
        return Uri.parse("https://" + getApiAuthority()).getHost();
    }

    /**
     * True unless the running version is older than minVersion.
     */
    public boolean isVersionSupported(String minVersion) {
        return !AppVersionUtils.isOlderVersion(getSignature(), minVersion);
    }

    /**
     * The authority of the companion's base URL ("https://host:port" or "host:port"); null
     * without settings.
     */
    private String getCompanionAuthority() {
        if (settings == null || TextUtils.isEmpty(settings.getBaseUrl())) {
            return null;
        }
        String url = settings.getBaseUrl();
        return url.contains("://") ? Uri.parse(url).getEncodedAuthority() : url;
    }

    private String getConfigValue(ConfigType type) {
        PreConfigs.ConfigItem item = configItems.get(type);
        // An item with an empty current value counts as absent, so the next fallback is used.
        return item != null && !TextUtils.isEmpty(item.current) ? item.current : null;
    }
}
