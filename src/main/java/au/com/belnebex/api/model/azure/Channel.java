/*
 * Channel record filled by Gson; each public field must match its JSON key exactly.
 */
package au.com.belnebex.api.model.azure;

public class Channel{
    public int Id;
    public String ChannelName;
    public String ChannelURL;
    public String ChannelLogo;
    public String RegistrationUrl;
    public int ChannelConstantId;
    public String ChannelType;
}
