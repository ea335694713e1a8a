/*
 * Chooses the base URL for each backend endpoint according to a build mode. Each Endpoint holds
 * three string resource ids: debug, staging and release. resolveUrl picks one by the current mode
 * and reads it through the Context. findEndpoint reverses that, matching a request URL back to the
 * endpoint whose resolved URL it contains. Both depend on mode, so a request URL only matches URLs
 * resolved for the current mode.
 */
package au.com.fenlelix.network.environment

import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.StringRes
import au.com.fenlelix.network.R
import au.com.fenlelix.network.environment.EnvironmentConfig.BuildMode.*

/**
 * Represents the configuration class used to switch endpoint environments
 *
 */
class EnvironmentConfig(private val context: Context, private val prefs: SharedPreferences) {

    private val tag = EnvironmentConfig::class.java.simpleName

    // Starts as DEBUG; MOCK resolves the same debug resources, so both yield identical URLs.
    private var mode = DEBUG

    // Per-endpoint URL resources plus two flags, defaultEnabled (true unless set) and optional
    // (false unless set), which neither resolveUrl nor findEndpoint reads.
    enum class Endpoint(@StringRes val debugRes: Int,
                        @StringRes val stagingRes: Int,
                        @StringRes val releaseRes: Int,
                        val defaultEnabled: Boolean = true,
                        val optional: Boolean = false) {
        BASE_API(
            debugRes = R.string.base_api_url_debug,
            stagingRes = R.string.base_api_url_staging,
            releaseRes = R.string.base_api_url),
        PROFILE_API(
            debugRes = R.string.profile_api_url_debug,
            stagingRes = R.string.profile_api_url_staging,
            releaseRes = R.string.profile_api_url),
        CONTENT_API(
            debugRes = R.string.content_api_url_debug,
            stagingRes = R.string.content_api_url_staging,
            releaseRes = R.string.content_api_url),
        PLAY_API(
            debugRes = R.string.play_api_url_debug,
            stagingRes = R.string.play_api_url_staging,
            releaseRes = R.string.play_api_url,
            optional = true),
        IMAGE_API(
            debugRes = R.string.image_api_url_debug,
            stagingRes = R.string.image_api_url_staging,
            releaseRes = R.string.image_api_url),
        DEV_API(
            debugRes = R.string.dev_api_url_debug,
            stagingRes = R.string.dev_api_url_staging,
            releaseRes = R.string.dev_api_url,
            defaultEnabled = false),
        ONBOARDING_API(
            debugRes = R.string.onboarding_api_url_debug,
            stagingRes = R.string.onboarding_api_url_staging,
            releaseRes = R.string.onboarding_api_url),
        ONBOARDING_SEARCH_API(
            debugRes = R.string.onboarding_search_api_url_debug,
            stagingRes = R.string.onboarding_search_api_url_staging,
            releaseRes = R.string.onboarding_search_api_url),
        CONFIG_API(
            debugRes = R.string.config_api_url_debug,
            stagingRes = R.string.config_api_url_staging,
            releaseRes = R.string.config_api_url),
        USER_PREFERENCES_API(
            debugRes = R.string.userpreferences_api_url_debug,
            stagingRes = R.string.userpreferences_api_url_staging,
            releaseRes = R.string.userpreferences_api_url),
        RESOURCES_API(
            debugRes = R.string.resources_api_url_staging,
            stagingRes = R.string.resources_api_url_staging,
            releaseRes = R.string.resources_api_url,
            defaultEnabled = false),
        KEY_MOMENTS_API(
            debugRes = R.string.key_moments_api_url_debug,
            stagingRes = R.string.key_moments_api_url_staging,
            releaseRes = R.string.key_moments_api_url),
        MATCH_STATS_API(
            debugRes = R.string.match_stats_api_url_debug,
            stagingRes = R.string.match_stats_api_url_staging,
            releaseRes = R.string.match_stats_api_url),
        PLAYER_SESSION_API(
            debugRes = R.string.player_session_api_url_debug,
            stagingRes = R.string.player_session_api_url_staging,
            releaseRes = R.string.player_session_api_url,
            optional = true)
    }

    // Four modes but only three resource columns: MOCK shares the debug column in resolveUrl.
    enum class BuildMode {
        DEBUG,
        STAGE,
        RELEASE,
        MOCK,
    }

    /**
     * Resolve an [Endpoint] for a request URL by checking which endpoint's URL for the current
     * [mode] the request URL contains. Returns null if none matches.
     */
    fun findEndpoint(requestUrl: String): Endpoint? {
        // Endpoints are checked in declaration order and the first hit wins. If one resolved URL
        // is a prefix of another, the earlier-declared endpoint takes the request. For example,
        // with BASE_API at a/ and PLAY_API at a/p/, a/p/x resolves to BASE_API.
        for (endpoint in Endpoint.values()) {
            // A plain substring test, so the resolved URL may appear anywhere in the request URL;
            // each iteration reads a string resource.
            if (requestUrl.contains(resolveUrl(endpoint))) {
                return endpoint
            }
        }

        return null
    }

    fun resolveUrl(endpoint: Endpoint): String {
        // The when covers every BuildMode, so adding a mode requires a branch here.
        val urlResId = when (mode) {
            DEBUG, MOCK -> endpoint.debugRes
            STAGE -> endpoint.stagingRes
            RELEASE -> endpoint.releaseRes
        }
        return context.getString(urlResId)
    }
}
