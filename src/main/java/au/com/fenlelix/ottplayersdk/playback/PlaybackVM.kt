package au.com.fenlelix.ottplayersdk.playback

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.SharedPreferences
import au.com.fenlelix.common.ExoFactory
import au.com.fenlelix.network.common.AuthInterceptor
import au.com.fenlelix.network.repository.PlayRepository
import javax.inject.Inject

/**
 * View model of the playback screen: the player factory, the stream lookup, the preferences and
 * the interceptor that adds the auth headers.
 */
class PlaybackVM @Inject constructor(
    application: Application,
    val exoFactory: ExoFactory,
    val playRepository: PlayRepository,
    val pref: SharedPreferences,
    val authInterceptor: AuthInterceptor
) : AndroidViewModel(application)
