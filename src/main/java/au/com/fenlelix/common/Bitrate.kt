package au.com.fenlelix.common

/**
 * Caps on the video bitrate, in bits per second. AUTO leaves the adaptive pick as it is;
 * SW_CODEC_MAX_BITRATE is the most the software H.264 decoder is given. TEMP is what a player
 * that is not a FoxPlayer reports, as it has no cap.
 */
enum class Bitrate(val value: Int) {
    AUTO(Int.MAX_VALUE),
    SW_CODEC_MAX_BITRATE(2_000_000),
    TEMP(Int.MAX_VALUE)
}
