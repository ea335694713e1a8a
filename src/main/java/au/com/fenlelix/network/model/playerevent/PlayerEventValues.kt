/*
 * Mutable snapshot of player and device data read by the update methods of PlayerEventPayload,
 * Client and Progress; the companion formats the current time as an ISO-8601 UTC string with
 * milliseconds.
 */
package au.com.fenlelix.network.model.playerevent

import android.content.Context
import au.com.fenlelix.network.model.AssetType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class PlayerEventValues(
    var isTV: Boolean = false,
    var isOnLiveEdge: Boolean = false,
    var deviceId: String = "",
    var profileId: String = "",
    var pageUrl: String = "",
    var eventNumber: Int = 1,
    var assetType: AssetType? = null,
    var playerEventType: PlayerEventType? = null,
    var playerState: PlaybackState? = null,
    var streamUrl: String = "",
    var viewingSession: String = "",
    var position: Any? = null,
    var duration: Float = 0F,
    var ctx: Context? = null
) {
    companion object {
        fun currentSystemTime(): String {
            val currentTimeFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
            // Setting UTC makes the literal 'Z' suffix correct; otherwise local time would be
            // labelled as UTC.
            currentTimeFormat.timeZone = TimeZone.getTimeZone("UTC")
            return currentTimeFormat.format(Date())
        }
    }
}
