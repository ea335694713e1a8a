/*
 * Player event progress: update copies the event number, and copies the position into whichever of
 * the live and VOD objects exist; null ones stay null.
 */
package au.com.fenlelix.network.model.playerevent

import au.com.fenlelix.network.model.AssetType

class Progress {
    var live: LivePosition? = null
        private set
    private var vod: VODPosition? = null
    private var eventNumber: Int = 1
    private val assetId: String = ""
    private val categoryId: String = ""
    private val title: String = ""
    private val playbackType: String = ""


    fun update(value: PlayerEventValues) {
        eventNumber = value.eventNumber
        live?.also {
            // A null position is sent as 0.
            it.position = value.position ?: 0
            // True for any asset type except LIVE_LINEAR, including null.
            it.liveResumePossible = value.assetType != AssetType.LIVE_LINEAR
            it.onLiveEdge = value.isOnLiveEdge
        }
        vod?.also {
            it.position = value.position ?: 0
            it.duration = value.duration
        }
    }
}
