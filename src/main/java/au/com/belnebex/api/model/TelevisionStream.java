package au.com.belnebex.api.model;

/**
 * <p>Data model for Television Stream</p>
 */
public class TelevisionStream {
    /**
     * Broadcaster details for one channel, as plain strings.
     */
    public String broadcasterName;
    public String broadcasterLogo;
    public String broadcasterUrl;
}
