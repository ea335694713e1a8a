/*
 * Requests and releases Android audio focus for a player and turns the focus state into mute calls
 * on the supplied PlayerControl. The current focus is kept as an AudioManager focus constant in
 * audioFocusState. requestAudioFocus and the system listener both write that field, and hasFocus
 * reads it to choose the mute flag. On API 26 and above, one AudioFocusRequest is built lazily and
 * reused for both request and abandon. Older releases pass the listener and a stream type
 * directly.
 */
package au.com.fenlelix.common

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.support.annotation.RequiresApi

import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.util.Util

class AudioFocusManager(context: Context, private val playerControl: PlayerControl) {

    // Constants

    companion object {
        private const val NO_FOCUS = AudioManager.AUDIOFOCUS_NONE
    }


    // Interfaces

    interface PlayerControl {
        fun setMute(mute: Boolean)
    }


    // Variables

    private val audioManager: AudioManager? =
            context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    /**
     * Holds the last focus constant seen, from a granted request or from the listener; it starts
     * at AUDIOFOCUS_NONE so the first requestAudioFocus goes through.
     */
    private var audioFocusState = NO_FOCUS
    private var audioAttributes: AudioAttributes = AudioAttributes.DEFAULT
    /**
     * Built on the first request on API 26+ and kept so that abandonAudioFocusV26 hands the same
     * object back to the AudioManager; it stays null on older releases.
     */
    private var audioFocusRequest: AudioFocusRequest? = null

    private val focusListener = object : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            handleAudioFocusChange(focusChange)
        }
    }


    // Methods

    fun requestAudioFocus() {
        if (hasFocus()) {
            return
        }

        val audioFocusRequestResult: Int? = when {
            Util.SDK_INT >= Build.VERSION_CODES.O -> requestAudioFocusV26()
            else -> requestAudioFocusDefault()
        }
        // Only AUDIOFOCUS_REQUEST_GRANTED counts as a gain; a failed result, or null when no
        // AudioManager was found, leaves NO_FOCUS and the player muted.
        audioFocusState = when {
            audioFocusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> AudioManager.AUDIOFOCUS_GAIN
            else -> NO_FOCUS
        }
        val audioFocusLost = !hasFocus()
        playerControl.setMute(audioFocusLost)
    }

    fun abandonAudioFocus() {
        if (!hasFocus()) {
            return
        }

        when {
            Util.SDK_INT >= Build.VERSION_CODES.O -> abandonAudioFocusV26()
            else -> abandonAudioFocusDefault()
        }
        audioFocusState = NO_FOCUS
    }

    private fun requestAudioFocusDefault(): Int? {
        // The stream type is derived from the ExoPlayer usage in audioAttributes; with the DEFAULT
        // attributes (media usage) this is the music stream.
        return audioManager?.requestAudioFocus(focusListener, Util.getStreamTypeForAudioUsage(audioAttributes.usage), AudioManager.AUDIOFOCUS_GAIN)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestAudioFocusV26(): Int? {
        if (audioFocusRequest == null) {
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes((
                            android.media.AudioAttributes.Builder()
                                    .setContentType(audioAttributes.contentType)
                                    .setFlags(audioAttributes.flags)
                                    .setUsage(audioAttributes.usage)
                            ).build())
                    .setWillPauseWhenDucked(false)
                    .setOnAudioFocusChangeListener(focusListener)
                    .build()
        }

        return audioManager?.requestAudioFocus(audioFocusRequest!!)
    }

    private fun abandonAudioFocusDefault() {
        audioManager?.abandonAudioFocus(focusListener)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun abandonAudioFocusV26() {
        if (audioFocusRequest != null) {
            audioManager?.abandonAudioFocusRequest(audioFocusRequest!!)
        }
    }

    fun hasFocus(): Boolean {
        // Any of the four gain constants counts as holding focus; AUDIOFOCUS_NONE and every loss
        // value, such as AUDIOFOCUS_LOSS_TRANSIENT, do not.
        return when (audioFocusState) {
            AudioManager.AUDIOFOCUS_GAIN,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> true
            else -> false
        }
    }

    /**
     * Stores the new value in the field (the parameter shadows it), then unmutes on any gain and
     * mutes on any loss, including a can-duck loss, before calling abandonAudioFocus.
     */
    private fun handleAudioFocusChange(audioFocusState: Int) {
        this.audioFocusState = audioFocusState
        when {
            hasFocus() -> playerControl.setMute(false)
            else -> {
                playerControl.setMute(true)
                abandonAudioFocus()
            }
        }
    }
}
