/*
 * Live position and flags, typed Any and overwritten by Progress.update.
 */
package au.com.fenlelix.network.model.playerevent

data class LivePosition(var position: Any, var liveResumePossible: Any, var onLiveEdge: Any)
