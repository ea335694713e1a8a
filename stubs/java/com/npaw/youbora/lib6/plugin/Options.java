// Stand-in for NPAW Youbora lib6's plugin.Options (not served here): an in-memory store of the
// values the code sets.
package com.npaw.youbora.lib6.plugin;

import java.util.HashMap;
import java.util.Map;

public class Options {

    /**
     * Values are only stored: this stub has no getters, unlike Youbora's Options, whose getters
     * hand back what was set.
     */
    private final Map<String, Object> values = new HashMap<>();

    /** Account code. */
    public void setAccountCode(String value) { values.put("accountCode", value); }
    /** User name. */
    public void setUsername(String value) { values.put("username", value); }
    /** Device id. */
    public void setDeviceId(String value) { values.put("deviceId", value); }
    /** Extra param 1. */
    public void setExtraparam1(String value) { values.put("extraparam1", value); }
    public void setDeviceDisplayDensity(String value) { values.put("deviceDisplayDensity", value); }
    public void setDeviceDisplayHeight(String value) { values.put("deviceDisplayHeight", value); }
    public void setDeviceDisplayWidth(String value) { values.put("deviceDisplayWidth", value); }
    public void setDeviceResolution(String value) { values.put("deviceResolution", value); }
    public void setDeviceModel(String value) { values.put("deviceModel", value); }
    public void setDeviceOperatingSystem(String value) { values.put("deviceOperatingSystem", value); }
    public void setOperatingSystemVersion(String value) { values.put("operatingSystemVersion", value); }
    /** Extra params 10, 11 and 12. */
    public void setExtraparam10(String value) { values.put("extraparam10", value); }
    public void setExtraparam11(String value) { values.put("extraparam11", value); }
    public void setExtraparam12(String value) { values.put("extraparam12", value); }
    /** Content title, id, resource URL, live flag and rendition. */
    public void setContentTitle(String value) { values.put("contentTitle", value); }
    public void setContentId(String value) { values.put("contentId", value); }
    public void setContentResource(String value) { values.put("contentResource", value); }
    public void setContentIsLive(Boolean value) { values.put("contentIsLive", value); }
    public void setContentRendition(String value) { values.put("contentRendition", value); }
}
