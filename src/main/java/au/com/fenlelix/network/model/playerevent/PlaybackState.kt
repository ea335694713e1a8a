/*
 * Playback states, each carrying the string sent as the client's playerState.
 */
package au.com.fenlelix.network.model.playerevent

enum class PlaybackState(val value: String) {
    PLAYING("playing"),
    PAUSE("pause"),
    END("stop")
}
