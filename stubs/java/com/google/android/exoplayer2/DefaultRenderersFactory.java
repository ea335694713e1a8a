// Stand-in for ExoPlayer 2.7's DefaultRenderersFactory (not served here): one video renderer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;

public class DefaultRenderersFactory implements RenderersFactory {

    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final long DEFAULT_ALLOWED_VIDEO_JOINING_TIME_MS = 5000;

    private final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener) {
        // Only a video renderer is built here. The library's factory also builds audio, text,
        // metadata and extension renderers, and takes their outputs and a DRM session manager.
        ArrayList<Renderer> renderers = new ArrayList<>();
        buildVideoRenderers(context, null, DEFAULT_ALLOWED_VIDEO_JOINING_TIME_MS, eventHandler,
                videoRendererEventListener, EXTENSION_RENDERER_MODE_OFF, renderers);
        return renderers.toArray(new Renderer[0]);
    }

    protected void buildVideoRenderers(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
            long allowedVideoJoiningTimeMs, Handler eventHandler, VideoRendererEventListener eventListener,
            int extensionRendererMode, ArrayList<Renderer> out) {
        out.add(new MediaCodecVideoRenderer(context, MediaCodecSelector.DEFAULT, allowedVideoJoiningTimeMs,
                drmSessionManager, false, eventHandler, eventListener, 50));
    }
}
