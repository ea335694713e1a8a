/*
 * Holds a mutable bitrate cap shared between player components, defaulting to Bitrate.AUTO.
 */
package au.com.fenlelix.common

class FoxBitrateSelector(
    var maxBitrate: Bitrate = Bitrate.AUTO
)
