// Stand-in for ExoPlayer 2.7's RenderersFactory (not served here): builds the player's renderers.
package com.google.android.exoplayer2;

import android.os.Handler;

import com.google.android.exoplayer2.video.VideoRendererEventListener;

public interface RenderersFactory {

    Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener);
}
