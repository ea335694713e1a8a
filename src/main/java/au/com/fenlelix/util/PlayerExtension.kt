/*
 * Extension properties that reach FoxPlayer's bitrate selector, event logger and track selector
 * from a plain SimpleExoPlayer by a safe cast. For any other player the getters fall back to
 * Bitrate.TEMP or null.
 */
package au.com.fenlelix.util

import androidx.core.view.children
import au.com.fenlelix.common.Bitrate
import au.com.fenlelix.common.FoxPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.PlayerControlView

var SimpleExoPlayer.maxBitrate: Bitrate
    get() = (this as? FoxPlayer)?.bitrateSelector?.maxBitrate ?: Bitrate.TEMP
    set(value) {
        (this as? FoxPlayer)?.bitrateSelector?.maxBitrate = value
    }

val SimpleExoPlayer.eventLogger: EventLogger?
    get() = (this as? FoxPlayer)?.eventLogger

val SimpleExoPlayer.trackSelector: DefaultTrackSelector?
    get() = (this as? FoxPlayer)?.trackSelector

/**
 * Only direct children are searched; returns the first PlayerControlView found, or null.
 */
val PlayerView.controllerView: PlayerControlView?
    get() = children.find { it is PlayerControlView } as? PlayerControlView
