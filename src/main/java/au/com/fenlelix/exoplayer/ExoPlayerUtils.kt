package au.com.fenlelix.exoplayer

import android.content.Context
import android.view.View

import au.com.fenlelix.utils.R

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView

import androidx.core.view.children

import java.util.Locale

// Playback states: 1 idle, 2 buffering, 3 ready, 4 ended

fun SimpleExoPlayer.setMute(mute: Boolean) {
    // Unmuting always sets full volume, so any earlier level is lost.
    volume = if (mute) 0f else 1f
}

fun SimpleExoPlayer.isLive(): Boolean = isCurrentWindowDynamic

/*
* Determine if the content position is less than 17 seconds from the duration
* */
fun SimpleExoPlayer.isLiveEdge(): Boolean = duration - contentPosition < 17000

/**
 * Ready but paused counts as not playing, because playWhenReady must also be set.
 */
fun SimpleExoPlayer.isPlaying(): Boolean = playWhenReady && playbackState == Player.STATE_READY

fun SimpleExoPlayer.isBuffering(): Boolean = playWhenReady && playbackState == Player.STATE_BUFFERING

fun SimpleExoPlayer.isPlayOrBuf(): Boolean =
    playWhenReady && (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING)

/**
 * Ended regardless of playWhenReady.
 */
fun SimpleExoPlayer.isEnded(): Boolean = playbackState == Player.STATE_ENDED

/**
 * Renderer errors get a specific decoder message. Other types use the cause's message, or the
 * unknown-error string when the cause or its message is null.
 */
fun ExoPlaybackException.toReadableString(ctx: Context): String {
    val unknownError = ctx.getString(R.string.error_unknown_error)
    return if (type == ExoPlaybackException.TYPE_RENDERER) {
        val exception = rendererException
        if (exception is MediaCodecRenderer.DecoderInitializationException) {
            // Special case for decoder initialization failures.
            when {
                // A null decoderName picks one of the query, secure or no-decoder messages; a
                // non-null decoderName is shown in the instantiation message.
                exception.decoderName == null -> when {
                    exception.cause is MediaCodecUtil.DecoderQueryException ->
                        ctx.getString(R.string.error_querying_decoders)
                    exception.secureDecoderRequired -> ctx.getString(
                        R.string.error_no_secure_decoder,
                        exception.mimeType
                    )
                    else -> ctx.getString(R.string.error_no_decoder, exception.mimeType)
                }
                else -> ctx.getString(R.string.error_instantiating_decoder, exception.decoderName)
            }
        } else unknownError
    } else cause?.message ?: unknownError
}

fun ExoPlaybackException.isBehindLiveWindow(): Boolean {
    if (type != ExoPlaybackException.TYPE_SOURCE) {
        return false
    }
    // Walks the whole cause chain from sourceException, so a BehindLiveWindowException wrapped at any depth
    // still counts.
    var cause: Throwable? = sourceException
    while (cause != null) {
        if (cause is BehindLiveWindowException) {
            return true
        }
        cause = cause.cause
    }
    return false
}

// Logging extensions  -----------------------------------------------------------------------------------------------------------
fun SimpleExoPlayer.playerStateString(): String {
    val stateString = StringBuilder("PlayWhenReady: ")
        .append(playWhenReady)
        .append("\nPlaybackState: ")
        .append(
            when (playbackState) {
                Player.STATE_BUFFERING -> "buffering"
                Player.STATE_ENDED -> "ended"
                Player.STATE_IDLE -> "idle"
                Player.STATE_READY -> "ready"
                else -> "unknown"
            }
        )
    return stateString.toString()
}

fun DecoderCounters.bufferCountString(): String {
    ensureUpdated()
    return " sib:$skippedInputBufferCount sb:$skippedOutputBufferCount " +
            "rb:$renderedOutputBufferCount " +
            "db:$droppedBufferCount " +
            "mcdb:$maxConsecutiveDroppedBufferCount " +
            "dk:$droppedToKeyframeCount"
}

/**
 * Ratios of -1 and 1 print nothing; 1.3333 prints " par:1.33". Locale.US keeps the dot as the
 * decimal separator.
 */
fun pixelAspectRatio(pixelWidthHeightRatio: Float) =
    when (pixelWidthHeightRatio) {
        -1f, 1f -> ""
        else -> " par:${String.format(Locale.US, "%.02f", pixelWidthHeightRatio)}"
    }

fun SimpleExoPlayer.playerWindowIndexString(): String {
    return "Window: $currentWindowIndex"
}

/**
 * Empty when there is no video format; missing decoder counters print as "null".
 */
fun SimpleExoPlayer.videoString(): String = videoFormat?.let { videoFormat ->
    "VIDEO: Mime:${videoFormat.sampleMimeType}(id:${videoFormat.id})\n" +
            "Resolution: ${videoFormat.width}x${videoFormat.height} " +
            "AspectRatio:${pixelAspectRatio(videoFormat.pixelWidthHeightRatio)}" +
            "\nDecoderCountersBufferCount:${videoDecoderCounters?.bufferCountString()}"
} ?: ""

/**
 * Empty when there is no audio format; missing decoder counters print as "null".
 */
fun SimpleExoPlayer.audioString(): String =
    audioFormat?.let { audioFormat ->
        ("AUDIO: Mime:${audioFormat.sampleMimeType}(id:${audioFormat.id})\n" +
                "Hz:${audioFormat.sampleRate} ChannelCount:${audioFormat.channelCount}" +
                "\nDecoderCountersBufferCount:${audioDecoderCounters?.bufferCountString()}")
    } ?: ""

fun SimpleExoPlayer.diagnostics(): String =
    "${playerStateString()} ${playerWindowIndexString()} ${videoString()}" +
            "\n${audioString()}"

// PlayerView extensions -------------------------------------------------------------------------------------------
fun PlayerView.controlView(): PlayerControlView =
    children.iterator()
        .asSequence()
        .firstOrNull { it is PlayerControlView } as PlayerControlView

/**
 * Does nothing unless isVisible() is true. INVISIBLE hides the controls but keeps their layout space until
 * the posted Runnable runs.
 */
fun PlayerView.hideControlViewInvisible() {
    val playerControl = controlView()
    if (playerControl.isVisible()) {
        playerControl.visibility = View.INVISIBLE
        // Made visible and shown again from a posted Runnable
        playerControl.post(object : Runnable {
            override fun run() {
                playerControl.visibility = View.VISIBLE
                playerControl.show()
            }
        })
    }
}
