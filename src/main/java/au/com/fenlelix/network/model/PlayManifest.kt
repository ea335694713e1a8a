/*
 * Wraps one manifest URI string as an immutable data class value.
 */
package au.com.fenlelix.network.model

data class PlayManifest(val uri: String)
