package au.com.fenlelix.ottplayersdk.playback

import android.support.v4.app.Fragment
import au.com.fenlelix.common.ViewModelFactory

/**
 * The SDK's playback screen. The SDK component injects the factory of its PlaybackVM.
 */
class PlaybackFragment : Fragment() {

    lateinit var playbackVMFactory: ViewModelFactory<PlaybackVM>
}
