/*
 * Holds a video-on-demand playback position and its duration, both untyped.
 */
package au.com.fenlelix.network.model.playerevent

data class VODPosition(var position: Any, var duration: Any)
