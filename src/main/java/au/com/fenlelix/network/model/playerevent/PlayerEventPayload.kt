/*
 * Top-level player event body: update sets originator, profile and a fresh UTC timestamp, then
 * passes the same values to the nested client and progress if present.
 */
package au.com.fenlelix.network.model.playerevent

class PlayerEventPayload {
    private val eventName: String = ""
    private var originator: String = ""
    private val originatorId: String = ""
    private var subProfileId: String = ""
    private val versions: List<String> = listOf()
    private val tenant: String = ""
    private var timestamp: String = ""
    private var client: Client? = null
    private var progress: Progress? = null
    private var streamRules: StreamRules? = null

    /**
     * False when progress is null or has no live position, as for VOD.
     */
    val isLiveProgress: Boolean
        get() = progress?.live != null

    fun update(value: PlayerEventValues) {
        originator = if (value.isTV) "android_tv" else "android_app"
        subProfileId = value.profileId
        client?.update(value)
        progress?.update(value)
        this.timestamp = PlayerEventValues.currentSystemTime()
    }
}
