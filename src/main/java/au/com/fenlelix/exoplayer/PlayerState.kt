package au.com.fenlelix.exoplayer

/**
 * Snapshot of the player's playWhenReady flag and playback state.
 */
data class PlayerState(val playWhenReady: Boolean, val playbackState: Int)
