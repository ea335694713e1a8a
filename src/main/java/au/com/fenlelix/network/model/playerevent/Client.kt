/*
 * Holds the client and device fields of a player event and refills them from a PlayerEventValues
 * snapshot on each update call; update never writes platform or userAgent.
 */
package au.com.fenlelix.network.model.playerevent

import android.os.Build

class Client {
    private var buildName: String = ""
    private var buildVersion: String = ""
    private var deviceId: String = ""
    private var evnPlatform: String = ""
    private var evnVersion: String = ""
    private var pageUrl: String = ""
    private val platform: String = ""
    private var playerEvent: String = ""
    private var playerState: String = ""
    private var streamUrl: String = ""
    private var videoFormat: String = ""
    private var videoProtocol: String = ""
    private var viewingSession: String = ""
    private val userAgent: String = ""

    fun update(value: PlayerEventValues) {
        // The build name depends on isTV alone.
        buildName = if (value.isTV) {
            "kayo-android_tv"
        } else {
            "kayo-android_app"
        }
        // The app's own version name, or empty when ctx or the looked-up name is null.
        buildVersion = value.ctx?.packageManager?.getPackageInfo(value.ctx?.packageName.orEmpty(), 0)?.versionName.orEmpty()
        deviceId = value.deviceId
        // For example "Android 13".
        evnPlatform = "Android " + Build.VERSION.RELEASE
        // The API level as text, for example "33".
        evnVersion = Build.VERSION.SDK_INT.toString()
        pageUrl = value.pageUrl
        // A null event type or state is sent as an empty string.
        playerEvent = value.playerEventType?.value.orEmpty()
        playerState = value.playerState?.value.orEmpty()
        streamUrl = value.streamUrl
        // Format and protocol are fixed constants, not read from streamUrl.
        videoFormat = "application/dash+xml"
        videoProtocol = "https"
        viewingSession = value.viewingSession
    }
}
