/*
 * Subclasses SimpleExoPlayer and, at construction, attaches a Youbora Plugin (through an
 * Exoplayer2Adapter that shares the bandwidth meter) and a PlayerEventManager to the same player.
 * Both get the same per-install UUID, which getUuid keeps in SharedPreferences, as their device
 * id. setVideo and setPlayResults both go through setVideoMetadata, which fills the plugin's
 * content options and the event manager's values. setPlayResults also supplies the event
 * parameters, and the event manager sends nothing to the session service until it has them.
 * release shuts down the plugin and the event manager before the ExoPlayer itself is released.
 */
package au.com.fenlelix.common

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri

import au.com.fenlelix.network.model.AssetType
import au.com.fenlelix.network.model.PlayResults
import au.com.fenlelix.network.model.Video
import au.com.fenlelix.network.services.PlayerSessionService
import au.com.fenlelix.util.EventLogger

import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter
import com.npaw.youbora.lib6.plugin.Options
import com.npaw.youbora.lib6.plugin.Plugin

import java.util.UUID

class FoxPlayer(
    renderersFactory: RenderersFactory,
    val trackSelector: DefaultTrackSelector,
    loadControl: LoadControl,
    val bitrateSelector: FoxBitrateSelector,
    val eventLogger: EventLogger,
    private val sharedPreferences: SharedPreferences,
    private val bandwidthMeter: DefaultBandwidthMeter,
    playerSessionService: PlayerSessionService,
    context: Context
) : SimpleExoPlayer(renderersFactory, trackSelector as TrackSelector, loadControl) {

    val ybPlugin: Plugin
    val playerEventManager: PlayerEventManager

    /**
     * This runs after the SimpleExoPlayer constructor, so the adapter and PlayerEventManager can
     * register with this player. getUuid is called twice here. The second call returns the same id
     * because apply updates the in-memory preferences at once.
     */
    init {
        val youboraOptions = Options().apply {
            setAccountCode("YOUBORA_ACCOUNT_CODE")
            setDeviceId(getUuid())
            setExtraparam1(YOUBORA_EXTRA_PARAM1)
        }
        // The adapter is bound to this player and gets the same DefaultBandwidthMeter that was
        // passed to the constructor.
        ybPlugin = Plugin(youboraOptions).also {
            val adapter = Exoplayer2Adapter(this)

            adapter.setBandwidthMeter(bandwidthMeter as BandwidthMeter)
            it.adapter = adapter
        }
        playerEventManager = PlayerEventManager(this, playerSessionService, context).also {
            it.values.deviceId = getUuid()
        }
    }

    /**
     * The first call creates and stores a random UUID. Every later call, in this or any later run,
     * reads back that stored value.
     */
    private fun getUuid(): String {
        if (sharedPreferences.contains(KEY_UUID)) {
            return sharedPreferences.getString(KEY_UUID, "").orEmpty()
        } else {
            val uuid = UUID.randomUUID().toString()

            with(sharedPreferences.edit()) {
                putString(KEY_UUID, uuid)
                apply()
            }

            return uuid
        }
    }

    /**
     * This overload sets device and display details along with the username and profile
     * (extraparam11). Unlike the shorter overload, it leaves extraparam12 and the event manager's
     * profileId unchanged.
     */
    fun setExtraYouboraParams(
        userId: String,
        profileId: String,
        deviceDisplayDensity: String?,
        deviceDisplayHeight: String?,
        deviceDisplayWidth: String?,
        deviceResolution: String?,
        deviceModel: String?,
        deviceOperatingSystem: String?,
        operatingSystemVersion: String?
    ) {
        val ybPluginOptions = ybPlugin.options
        ybPluginOptions.setUsername(userId)
        ybPluginOptions.setDeviceDisplayDensity(deviceDisplayDensity)
        ybPluginOptions.setDeviceDisplayHeight(deviceDisplayHeight)
        ybPluginOptions.setDeviceDisplayWidth(deviceDisplayWidth)
        ybPluginOptions.setDeviceResolution(deviceResolution)
        ybPluginOptions.setDeviceModel(deviceModel)
        ybPluginOptions.setExtraparam11(profileId)
        ybPluginOptions.setDeviceOperatingSystem(deviceOperatingSystem)
        ybPluginOptions.setOperatingSystemVersion(operatingSystemVersion)
    }

    /**
     * The default argument means a call without a third value still overwrites any extraparam12
     * set earlier. profileId is also copied into the event values so that server events carry it.
     */
    fun setExtraYouboraParams(userId: String, profileId: String, extraParam12Value: String = "") {
        val ybPluginOptions = ybPlugin.options
        ybPluginOptions.setUsername(userId)
        ybPluginOptions.setExtraparam11(profileId)
        ybPluginOptions.setExtraparam12(extraParam12Value)
        playerEventManager.values.profileId = profileId
    }

    /**
     * This leaves playerEventManager.params untouched, so server events only go out if params were
     * set elsewhere.
     */
    fun setVideo(video: Video) {
        setVideoMetadata(
            video.title,
            video.id,
            video.videoUrl,
            video.isLive,
            video.getAssetType(),
            video.getPageLabel()
        )
    }

    fun setPlayResults(playResults: PlayResults) {
        setVideoMetadata(
            playResults.getAssetTitle(),
            playResults.getAssetId(),
            playResults.getVideoUrl(),
            playResults.isLive()
        )
        // The params setter also registers the event URI with AuthInterceptor.
        playerEventManager.params = playResults.getPlayerEventParams()
    }

    /**
     * type and pageUrl default to null. So setPlayResults clears assetType and sets pageUrl to an
     * empty string.
     */
    private fun setVideoMetadata(
        title: String?,
        id: String?,
        url: String?,
        isLive: Boolean?,
        type: AssetType? = null,
        pageUrl: String? = null
    ) {
        val ybPluginOptions = ybPlugin.options.apply {
            setContentTitle(title)
            setContentId(id)
            setContentResource(url)
            setContentIsLive(isLive)
        }

        // If parsing fails, the error is only logged and extraparam10 keeps its earlier value. The
        // title, id, resource and live flag set above still apply.
        try {
            ybPluginOptions.setExtraparam10(Uri.parse(url).host)
        } catch (e: Exception) {
            timber.log.Timber.e(e, "Unable to pass URL host: $url to youbora extra param 10")
        }

        playerEventManager.values.apply {
            // A null url or pageUrl is stored as an empty string, because the event values take
            // non-null strings here.
            streamUrl = if (url == null) "" else url
            this.pageUrl = if (pageUrl == null) "" else pageUrl
            assetType = type
        }
    }

    /**
     * The plugin is stopped and detached first. The event manager then decides on an END event
     * from the current playbackState, so it has to run before super.release().
     */
    override fun release() {
        ybPlugin.fireStop()
        ybPlugin.removeAdapter()
        playerEventManager.release()
        super.release()
    }

    companion object {
        private const val KEY_UUID = "install_UUID"
        private const val YOUBORA_EXTRA_PARAM1 = "martian"
    }

}
