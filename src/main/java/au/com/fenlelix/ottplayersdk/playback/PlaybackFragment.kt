/*
 * Plays the host's asset. onViewCreated builds the PlaybackVM, sets the profile token on its auth
 * interceptor and subscribes to kick-out events. It then asks playRepository for the asset and, on
 * success, builds and starts a FoxPlayer. The player listener and a once-a-second ticker update a
 * state line and an error line, and publish play, pause, stop and error events to the SDK bus.
 * onDestroyView stops the ticker, drops pending subscriptions, releases the player and nulls the
 * view references, so late callbacks find nothing to update.
 */
package au.com.fenlelix.ottplayersdk.playback

import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import au.com.fenlelix.common.FoxPlayer
import au.com.fenlelix.common.PlayerSessionKickedOutException
import au.com.fenlelix.common.ViewModelFactory
import au.com.fenlelix.exoplayer.isBuffering
import au.com.fenlelix.exoplayer.isEnded
import au.com.fenlelix.exoplayer.isPlaying
import au.com.fenlelix.exoplayer.toReadableString
import au.com.fenlelix.network.common.NetworkEventBus
import au.com.fenlelix.network.model.PlayResults
import au.com.fenlelix.ottplayersdk.ConstKt
import au.com.fenlelix.ottplayersdk.IAssetIDProvider
import au.com.fenlelix.ottplayersdk.OTTPlayerEventBus
import au.com.fenlelix.ottplayersdk.OTTPlayerEvents
import au.com.fenlelix.ottplayersdk.R
import au.com.fenlelix.ottplayersdk.di.getSDKComponent
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import io.reactivex.disposables.CompositeDisposable

/**
 * The SDK's playback screen. The SDK component injects the factory of its PlaybackVM. The host
 * activity must implement [IAssetIDProvider]: its asset is looked up through the PlayRepository
 * and played with a player from the ExoFactory.
 */
class PlaybackFragment : Fragment() {

    /**
     * Set by injection in onAttach; reading it earlier throws because it is lateinit.
     */
    lateinit var playbackVMFactory: ViewModelFactory<PlaybackVM>

    private lateinit var playbackVM: PlaybackVM
    /**
     * Holds the play request so onDestroyView can cancel it. clear() leaves the container usable
     * when a new view subscribes again.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Bound to the main looper so positionUpdate runs on the UI thread, where it may touch views.
     */
    private val positionHandler = Handler(Looper.getMainLooper())
    /**
     * Null until play results arrive and again after onDestroyView. Every use goes through ?. or
     * an early return.
     */
    private var player: FoxPlayer? = null
    private var stateView: TextView? = null
    private var errorView: TextView? = null

    private val playerListener = object : Player.DefaultEventListener() {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Refreshes the state line on each change, not only on the once-a-second tick.
            showState()
            player?.let {
                // The first match wins: playing, then ended, then paused when playWhenReady is
                // false. When none of them holds, nothing is published.
                when {
                    it.isPlaying() -> OTTPlayerEventBus.publish(OTTPlayerEvents.VIDEO_PLAY)
                    it.isEnded() -> OTTPlayerEventBus.publish(OTTPlayerEvents.VIDEO_STOP)
                    !playWhenReady -> OTTPlayerEventBus.publish(OTTPlayerEvents.VIDEO_PAUSE)
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            showError(error.toReadableString(requireContext()))
            // extraObject is set on VIDEO_ERROR itself before publishing, so subscribers read the
            // error from the event they receive.
            OTTPlayerEventBus.publish(OTTPlayerEvents.VIDEO_ERROR.apply { extraObject = error })
        }
    }

    // Refreshes the shown position once a second while the view exists.
    private val positionUpdate = object : Runnable {
        override fun run() {
            showState()
            // Reposts itself; only removeCallbacks in onDestroyView stops the loop.
            positionHandler.postDelayed(this, DateUtils.SECOND_IN_MILLIS)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Must come before onViewCreated, which builds the PlaybackVM from playbackVMFactory.
        getSDKComponent(requireActivity().application).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ott_playback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keyed to the fragment, so the PlaybackVM outlives a destroyed view while the fragment
        // remains.
        playbackVM = ViewModelProvider(this, playbackVMFactory).get(PlaybackVM::class.java)
        stateView = view.findViewById(R.id.ott_playback_state)
        errorView = view.findViewById(R.id.ott_playback_error)
        // The !! makes a layout without the title id fail here rather than when results arrive.
        val titleView = view.findViewById<TextView>(R.id.ott_playback_title)!!

        // The play API and the player session API take the sub-profile token that login stored.
        playbackVM.authInterceptor.vimondProfileToken =
            playbackVM.pref.getString(ConstKt.KEY_VIMOND_PROFILE_TOKEN, "").orEmpty()

        // Another device taking the stream ends the session here.
        NetworkEventBus.INSTANCE.subscribe<PlayerSessionKickedOutException>(this) { kickedOut ->
            player?.let {
                // The event manager hears of the kick-out before playback stops. With no player
                // yet, only the message is shown, and a null or empty message falls back to the
                // generic error text.
                it.playerEventManager.onSessionKickedOut()
                it.stop()
            }
            showError(kickedOut.message)
        }

        // Unlike the navigator cast in the login screen, this cast is unchecked: a host without
        // IAssetIDProvider throws ClassCastException here.
        val assetId = (requireActivity() as IAssetIDProvider).assetID
        // Added to compositeDisposable so onDestroyView cancels a request still in flight, and no
        // player is built for a view that is gone.
        compositeDisposable.add(playbackVM.playRepository.play(assetId)
            .subscribe({ playResults ->
                titleView.text = playResults.getAssetTitle()
                play(playResults)
            }, { error ->
                showError(error.message)
            }))
        // The first tick is posted at once; showState returns early until a player exists.
        positionHandler.post(positionUpdate)
    }

    private fun play(playResults: PlayResults) {
        // A new player for each play result; the reference is kept so that the listener, the
        // ticker and onDestroyView can reach it.
        val foxPlayer = playbackVM.exoFactory.build()
        player = foxPlayer
        // The listener is attached before prepare, so the first state changes are seen.
        foxPlayer.addListener(playerListener)
        // The user and profile ids are empty strings when the preferences hold none.
        foxPlayer.setExtraYouboraParams(
            playbackVM.pref.getString(ConstKt.KEY_USER_ID, "").orEmpty(),
            playbackVM.pref.getString(ConstKt.KEY_PROFILE_ID, "").orEmpty(),
            ConstKt.YOUBORA_EXTRA_PARAM12
        )
        // Set before prepare, so the player has the results before the media source is loaded.
        foxPlayer.setPlayResults(playResults)
        // Without a URL the built player stays in player unprepared, and showError(null) shows the
        // generic message. Its Unit result is what play returns.
        val videoUrl = playResults.getVideoUrl() ?: return showError(null)
        foxPlayer.prepare(playbackVM.exoFactory.buildMediaSource(foxPlayer, Uri.parse(videoUrl)))
        // Playback starts as soon as the player is ready.
        foxPlayer.playWhenReady = true
    }

    private fun showState() {
        val player = player ?: return
        // The first match wins, so playing outranks buffering. STATE_IDLE, checked after those,
        // counts as stopped, and anything left counts as paused.
        val state = getString(when {
            player.isPlaying() -> R.string.ott_playback_playing
            player.isBuffering() -> R.string.ott_playback_buffering
            player.isEnded() -> R.string.ott_playback_ended
            player.playbackState == Player.STATE_IDLE -> R.string.ott_playback_stopped
            else -> R.string.ott_playback_paused
        })
        // The position is shown in whole seconds: 75,500 ms gives 75, formatted "01:15".
        stateView?.text = getString(R.string.ott_playback_position, state,
            DateUtils.formatElapsedTime(player.currentPosition / DateUtils.SECOND_IN_MILLIS))
    }

    private fun showError(message: String?) {
        errorView?.apply {
            // A null or "" message shows the generic error string.
            text = if (message.isNullOrEmpty()) getString(R.string.error_unknown_error) else message
            visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ticker stops first, so no tick reads the player while it is torn down. Clearing the
        // subscriptions next means play() can no longer run after the release.
        positionHandler.removeCallbacks(positionUpdate)
        compositeDisposable.clear()
        // Releasing sends the session's END event.
        player?.release()
        player = null
        stateView = null
        errorView = null
    }
}
