/*
 * Groups one stream's id, bitrate and media format with its manifest.
 */
package au.com.fenlelix.network.model

data class PlayStream (
    val id: String,
    val bitrate: Int,
    val mediaFormat: String,
    val manifest: PlayManifest
)
