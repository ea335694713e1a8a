/*
 * Carries the kick-out reason parsed from a 403 player event reply.
 */
package au.com.fenlelix.common

class PlayerSessionKickedOutException(message: String) : Exception(message)
