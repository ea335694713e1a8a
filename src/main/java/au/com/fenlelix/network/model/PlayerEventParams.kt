/*
 * Bundles a player event payload with its target URI and event interval.
 */
package au.com.fenlelix.network.model

import au.com.fenlelix.network.model.playerevent.PlayerEventPayload

data class PlayerEventParams(
    val eventInterval: Long,
    val uri: String,
    val body: PlayerEventPayload
)
