/*
 * Player and login events; each constant carries one shared, mutable payload.
 */
package au.com.fenlelix.ottplayersdk

enum class OTTPlayerEvents(var extraObject: Any? = null) {
    AUTH_SUCCESS,
    AUTH_ERROR,
    LOGIN_MODAL_LAUNCHED,
    LOGIN_MODAL_CLOSED,
    VIDEO_PLAY,
    VIDEO_PAUSE,
    VIDEO_STOP,
    VIDEO_ERROR;
}
