/*
 * Pairs a viewing session identifier with the reason it was kicked.
 */
package au.com.fenlelix.network.model.playerevent

class PlayerSessionState(
    val viewingSessionIdentifier: String,
    val kickReason: KickReason
)
