/*
 * Event kinds, each mapped to the string written into the client's playerEvent.
 */
package au.com.fenlelix.network.model.playerevent

enum class PlayerEventType(val value: String) {
    START("str-start"),
    BEACON("period"),
    END("end"),
    ERROR("error")
}
