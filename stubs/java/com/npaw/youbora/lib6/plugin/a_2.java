// Stand-in for NPAW Youbora lib6's plugin.Options under its shrunk name "a_2" (not served here): an
// in-memory store of the values the code sets through the shrunk setter names.
package com.npaw.youbora.lib6.plugin;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

    private final Map<String, Object> values = new HashMap<>();

    /** Account code. */
    public void b(String value) { values.put("accountCode", value); }
    /** User name. */
    public void c(String value) { values.put("username", value); }
    /** Device id. */
    public void m(String value) { values.put("deviceId", value); }
    /** Extra param 1. */
    public void t(String value) { values.put("extraparam1", value); }
    public void v(String value) { values.put("deviceDisplayDensity", value); }
    public void x(String value) { values.put("deviceDisplayHeight", value); }
    public void z(String value) { values.put("deviceDisplayWidth", value); }
    public void B(String value) { values.put("deviceResolution", value); }
    public void F(String value) { values.put("deviceModel", value); }
    public void G(String value) { values.put("deviceOperatingSystem", value); }
    public void I(String value) { values.put("operatingSystemVersion", value); }
    /** Extra params 10, 11 and 12. */
    public void C(String value) { values.put("extraparam10", value); }
    public void D(String value) { values.put("extraparam11", value); }
    public void E(String value) { values.put("extraparam12", value); }
    /** Content title, id, resource URL, live flag and rendition. */
    public void k(String value) { values.put("contentTitle", value); }
    public void l(String value) { values.put("contentId", value); }
    public void j(String value) { values.put("contentResource", value); }
    public void a(Boolean value) { values.put("contentIsLive", value); }
    public void n(String value) { values.put("contentRendition", value); }
}
