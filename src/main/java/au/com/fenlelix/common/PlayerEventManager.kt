/*
 * Reports playback of a FoxPlayer to the player session service. When the player becomes ready
 * with playWhenReady, a Timer sends START at once and then BEACON events every
 * params.eventInterval seconds (60 s if unset). END is sent on STATE_ENDED or on release, and
 * ERROR on a player error. Each send fills the shared PlayerEventValues and posts params.body to
 * params.uri. A 403 reply becomes a PlayerSessionKickedOutException, published on NetworkEventBus
 * with a message parsed from the error body. The viewing session id lives in the companion, so all
 * instances share it until clearViewingSession resets it.
 */
package au.com.fenlelix.common

import android.support.annotation.VisibleForTesting

import au.com.fenlelix.network.common.AuthInterceptor
import au.com.fenlelix.network.common.NetworkEventBus
import au.com.fenlelix.network.model.PlayerEventParams
import au.com.fenlelix.network.model.playerevent.PlaybackState
import au.com.fenlelix.network.model.playerevent.PlayerEventType
import au.com.fenlelix.network.model.playerevent.PlayerEventValues
import au.com.fenlelix.network.model.playerevent.PlayerSessionState
import au.com.fenlelix.network.services.PlayerSessionService

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import io.reactivex.android.schedulers.AndroidSchedulers

import java.net.HttpURLConnection
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

import retrofit2.HttpException

class PlayerEventManager(
    private val player: FoxPlayer,
    private val playerSessionService: PlayerSessionService,
    context: android.content.Context
) {

    /**
     * A non-null timer marks an active beacon session. Queued ticks check it, so a tick that runs
     * after stopTimer sends nothing.
     */
    private var timer: Timer? = null
    /**
     * When set, release skips the END event. It is reset on release and whenever a new timer
     * starts.
     */
    private var sessionKickedOut: Boolean = false
    private val _values: PlayerEventValues = PlayerEventValues()
    /**
     * sendPlayerEvent post-increments this, so the first event carries 1. Every type of event
     * advances it, including ERROR and END.
     */
    private var eventNumber: Int = 1

    var params: PlayerEventParams? = null
        set(value) {
            field = value
            // clearViewingSession later removes every URL registered this way.
            field?.uri?.let { AuthInterceptor.addPlayerEventUrl(it) }
        }

    private val playerListener: Player.EventListener = object : Player.DefaultEventListener() {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            this@PlayerEventManager.onPlayerStateChange(playWhenReady, playbackState)
        }

        // An error sends one event but leaves the timer running.
        override fun onPlayerError(error: ExoPlaybackException) {
            sendPlayerEvent(PlayerEventType.ERROR)
        }
    }

    /**
     * The getter builds a fresh TimerTask on each access. This matters because a TimerTask cannot
     * be scheduled a second time.
     */
    private val timerTask: TimerTask
        get() {
            return object : TimerTask() {
                override fun run() {
                    // The first tick runs with no delay and sends START. Later ticks send BEACON,
                    // since every send advances eventNumber. Sends run on the main thread.
                    AndroidSchedulers.mainThread().scheduleDirect {
                        if (timer != null) {
                            if (eventNumber == 1) {
                                sendPlayerEvent(PlayerEventType.START)
                            } else {
                                sendPlayerEvent(PlayerEventType.BEACON)
                            }
                        }
                    }
                }
            }
        }

    val values: PlayerEventValues
        get() {
            return _values
        }

    init {
        player.addListener(playerListener)
        _values.ctx = context
    }

    fun release() {
        // From IDLE or ENDED no END is sent here; the ENDED transition has already sent one.
        when (player.playbackState) {
            Player.STATE_READY, Player.STATE_BUFFERING -> {
                if (!sessionKickedOut) {
                    sendPlayerEvent(PlayerEventType.END)
                }
            }
        }

        stopTimer()
        sessionKickedOut = false
    }

    /**
     * Clearing the session id makes the next session use a new UUID. The flag stops release from
     * sending END for the dropped session.
     */
    fun onSessionKickedOut() {
        sessionKickedOut = true
        stopTimer()
        clearViewingSession()
    }

    /** Stops the beacons; a later STATE_READY with playWhenReady starts a new timer. */
    private fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    private fun onPlayerStateChange(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                // A pause (READY with playWhenReady false) does not stop the timer, so beacons
                // keep going with state PAUSE. A later resume does not restart the count.
                if (timer == null && playWhenReady) {
                    eventNumber = 1
                    sessionKickedOut = false

                    // For example, an eventInterval of 30 gives 30 000 ms. With no params, or a
                    // null interval, the interval is 60 000 ms.
                    val eventInterval = params?.eventInterval?.let { TimeUnit.SECONDS.toMillis(it) }
                        ?: FALLBACK_EVENT_INTERVAL_MS

                    timer = Timer().apply {
                        try {
                            scheduleAtFixedRate(timerTask, 0, eventInterval)
                        } catch (e: Exception) {
                            // Scheduling failures are ignored.
                        }
                    }
                }
            }
            // This END is sent even after a kick-out, unlike the one in release.
            Player.STATE_ENDED -> {
                sendPlayerEvent(PlayerEventType.END)
                stopTimer()
            }
        }
    }

    private fun sendPlayerEvent(type: PlayerEventType = PlayerEventType.BEACON) {
        // Reading viewingSessionId creates a new UUID if none is stored, so every event carries a
        // session id.
        _values.viewingSession = viewingSessionId
        _values.eventNumber = eventNumber++
        _values.playerEventType = type
        val eventParams = params
        val eventBody = eventParams?.body

        // Otherwise the position is truncated to whole seconds; for example, 12 999 ms is sent as
        // 12.0.
        val pos = if (eventParams != null && eventBody != null && eventBody.isLiveProgress)
            PlayerEventValues.currentSystemTime()
        else TimeUnit.MILLISECONDS.toSeconds(player.currentPosition).toFloat()

        _values.position = pos
        _values.duration = TimeUnit.MILLISECONDS.toSeconds(player.duration).toFloat()
        // Example: a dynamic window with duration 3 600 000 ms and contentPosition 3 580 000 ms is
        // 20 000 ms from the end. That is under 30 000, so it counts as on the live edge.
        _values.isOnLiveEdge =
            player.isCurrentWindowDynamic && player.duration - player.contentPosition < LIVE_DISTANCE_FROM_THE_END_MS

        // The END type wins over playWhenReady, so a final event always reports PlaybackState.END.
        _values.playerState = when {
            type == PlayerEventType.END -> PlaybackState.END
            player.playWhenReady -> PlaybackState.PLAYING
            else -> PlaybackState.PAUSE
        }

        // doOnError fills this before the error reaches the main-thread subscriber, so the
        // published exception carries the parsed message.
        var kickedOutMessage = ""

        // Without params nothing is posted, although the values and eventNumber have still been
        // updated.
        eventParams?.run {
            body?.update(_values)
            playerSessionService.playerEvent(uri, body!!)
                .doOnError {
                    val exception = it as? HttpException
                    if (exception?.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        exception.response()?.errorBody()?.let { errorBody ->
                            kickedOutMessage = parseKickedOutMessage(errorBody)
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {
                    val exception = it as? HttpException
                    // A 403 response reports the session as kicked out.
                    if (exception?.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        NetworkEventBus.INSTANCE.publish(PlayerSessionKickedOutException(kickedOutMessage))
                    }
                })
        }
    }

    // Returns an error message from the data object that matches our viewing session ID
    // or if that isn't present, the last error detail found in the error list
    // or if that isn't present, an empty string
    private fun parseKickedOutMessage(body: ResponseBody): String {
        val adapter = Moshi.Builder()
            .build()
            .adapter(PlayerSessionState::class.java)

        var message = ""
        var errorMessage = ""

        // Malformed JSON ends the walk early, and whatever message or errorMessage held at that
        // point is returned.
        try {
            val reader = JsonReader.of(body.source())
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "data" -> {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            reader.beginObject()
                            while (reader.hasNext()) {
                                val name = reader.nextName()
                                // Each object in "data" is keyed by session id. Only the entry
                                // matching the current id is decoded with the Moshi adapter, and
                                // all others are skipped.
                                if (name == viewingSessionId) {
                                    val playerSessionState = adapter.fromJson(reader)
                                    playerSessionState?.let { message = it.kickReason.errorMessage }
                                } else {
                                    reader.skipValue()
                                }
                            }
                            reader.endObject()
                        }
                        reader.endArray()
                    }
                    "errors" -> {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            reader.beginObject()
                            while (reader.hasNext()) {
                                // Each "detail" overwrites the last one, so the final entry in
                                // "errors" wins.
                                if (reader.nextName() == "detail") {
                                    errorMessage = reader.nextString()
                                } else {
                                    reader.skipValue()
                                }
                            }
                            reader.endObject()
                        }
                        reader.endArray()
                    }
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
        } catch (e: Exception) {
        }

        return if (message.isNotEmpty()) message else errorMessage
    }

    companion object {

        /**
         * Content within 30 s of the end of a dynamic window is reported as being on the live
         * edge.
         */
        private const val LIVE_DISTANCE_FROM_THE_END_MS = 30_000

        private const val FALLBACK_EVENT_INTERVAL_MS = 60_000L

        /**
         * This state belongs to the companion, so every PlayerEventManager shares one viewing
         * session. An empty value means no id has been created yet.
         */
        private var _viewingSessionId: String = ""
        private var viewingSessionId: String
            get() = if (_viewingSessionId.isEmpty()) UUID.randomUUID().toString().also { _viewingSessionId = it } else _viewingSessionId
            set(value) {
                _viewingSessionId = value
            }

        /**
         * After this, the next event gets a new id, and the registered event URLs are dropped from
         * AuthInterceptor.
         */
        fun clearViewingSession() {
            viewingSessionId = ""
            AuthInterceptor.clearPlayerEventUrls()
        }

        /**
         * Reading the id through this method creates one if none exists.
         */
        @VisibleForTesting fun getSessionId() = viewingSessionId
    }
}
