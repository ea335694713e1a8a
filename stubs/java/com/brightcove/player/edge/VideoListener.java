// Stand-in for the Brightcove Player SDK's edge.VideoListener (not served here): the answer to a catalog lookup.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
