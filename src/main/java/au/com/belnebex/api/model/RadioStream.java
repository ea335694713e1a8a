/*
 * A radio broadcaster's id, name, logo, site URL and Android stream URL.
 */
package au.com.belnebex.api.model;

public class RadioStream {
    public String broadcasterId;
    public String broadcasterName;
    public String broadcasterLogo;
    public String broadcasterUrl;
    public String androidStreamUrl;
}
