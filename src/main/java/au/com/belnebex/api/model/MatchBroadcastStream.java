package au.com.belnebex.api.model;

/**
 * A match's live video stream; channel 0 is the free stream.
 */
public class MatchBroadcastStream {
    public String id;
    public int channel;
    public String channelName;
    public String channelLogoUrl;
    public String streamName;
    public String thumbnailUrl;
}
