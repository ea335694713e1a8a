package au.com.fenlelix.network.model.playerevent

/**
 * Why a viewing session was ended by the server.
 */
class KickReason(val errorMessage: String)
