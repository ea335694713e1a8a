// Stand-in for the Brightcove Player SDK's edge.Catalog (not served here). The stand-in cannot reach
// Brightcove's Playback API, so each lookup answers, on the main thread, that the video was not found.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;

public class Catalog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String accountId;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.accountId = accountId;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        handler.post(() -> listener.onError("Video " + videoId + " not found in account " + accountId));
    }
}
