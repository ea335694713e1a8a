/*
 * One playable asset: ids, title, live flag, recommended stream and player event parameters.
 */
package au.com.fenlelix.network.model

data class PlayData(
    val assetId: String,
    val assetTitle: String,
    val categoryId: String,
    val isLive: Boolean,
    val recommendedStream: PlayStream,
    val playerEventRequest: PlayerEventParams)
