// Stand-in for the Brightcove IMA plugin's GoogleIMAComponent (not served here). When a video is set
// it asks for the ad requests with "adsRequestForVideo" (the app answers through respond()); with no
// IMA SDK behind it, no ads are loaded and the video plays on.
package com.brightcove.ima;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.HashMap;
import java.util.Map;

public class GoogleIMAComponent extends AbstractComponent {

    private final VideoAdPlayer videoAdPlayer = new VideoAdPlayer() {
    };

    public GoogleIMAComponent(BrightcoveExoPlayerVideoView videoView, EventEmitter eventEmitter, boolean useAdRules) {
        super(eventEmitter, GoogleIMAComponent.class);
        addListener("didSetVideo", event -> {
            Map<String, Object> properties = new HashMap<>();
            properties.put("video", event.properties.get("video"));
            eventEmitter.request("adsRequestForVideo", properties, response -> { });
        });
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }
}
