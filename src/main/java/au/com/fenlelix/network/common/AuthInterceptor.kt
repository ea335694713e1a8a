/*
 * An OkHttp interceptor that adds a bearer access token and a sub-profile header to selected
 * requests, and turns a 403 into a NetworkException. A URL gets the bearer header when it is in
 * the player-event set or matches an endpoint with defaultEnabled. It gets the sub-profile header
 * when it is a player-event URL or an endpoint marked optional. The token comes from the stored
 * credentials and is renewed when less than 30 seconds of life remain. The player-event set lives
 * in the companion object, so all instances share it.
 */
package au.com.fenlelix.network.common

import au.com.fenlelix.network.auth.observeCredentials
import au.com.fenlelix.network.environment.EnvironmentConfig
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.callback.BaseCallback
import com.auth0.android.result.Credentials
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Function
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Response
import org.joda.time.DateTime

open class AuthInterceptor internal constructor(
    private val credentialsManager: CredentialsManager,
    private val environmentConfig: EnvironmentConfig,
    private val authAPIClient: AuthenticationAPIClient
) : Interceptor {

  var vimondProfileToken: String = ""

  /**
   * Synchronized, so a second request waits for a renewal in progress and then reads the saved
   * result. A token that expires in 20 s fails the 30 s check and is renewed; a null expiresAt is
   * renewed too. If reading or renewal fails, the empty fallback credentials are used instead.
   */
  @Synchronized
  private fun getCredentials(): Credentials {
    val currentCredentials = credentialsManager.observeCredentials()
        .onErrorReturn(ReturnEmptyCredentials)
        .blockingFirst()

    if (currentCredentials.expiresAt?.after(DateTime.now().plusMillis(
            CREDENTIALS_MIN_LIFESPAN).toDate()) == true) {
      return currentCredentials
    }

    return renewAuth(currentCredentials.refreshToken)
        .onErrorReturn(ResumeWithEmptyCredentials)
        .blockingGet()
  }

  /**
   * Returns Nothing: it clears the stored credentials, then throws, so the OkHttp call fails with
   * NetworkException.
   */
  private fun throwLoginRequiredException(responseMessage: String? = null, exception: Throwable? = null): Nothing {
    credentialsManager.clearCredentials()
    throw NetworkException(responseMessage, exception)
  }

  private fun renewAuth(refreshToken: String?): Single<Credentials> {
    return Single.create(SingleOnSubscribe<Credentials> { observer ->

      authAPIClient
          .renewAuth(refreshToken.orEmpty())
          .start(object : BaseCallback<Credentials, AuthenticationException> {
            override fun onSuccess(payload: Credentials) {
              // Carries the current refresh token over into the renewed credentials
              val fixedCredentials = Credentials(payload.idToken, payload.accessToken, payload.type,
                  refreshToken, payload.expiresAt, payload.scope)
              credentialsManager.saveCredentials(fixedCredentials)
              observer.onSuccess(fixedCredentials)
            }

            override fun onFailure(error: AuthenticationException) {
              observer.onError(error)
            }
          })
    })
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    val requestUrl = chain.request().url().toString()
    val requestBuilder = chain.request().newBuilder()

    val configuredEndpoint = environmentConfig.findEndpoint(requestUrl)
    val requiresToken = (requestUrl in playerEventUrls ||
        configuredEndpoint?.defaultEnabled == true)
    val requiresProfileToken = (requestUrl in playerEventUrls ||
        configuredEndpoint?.optional == true)

    if (requiresToken) {
      requestBuilder
          .removeHeader(KEY_AUTH)
          .addHeader(KEY_AUTH, "Bearer ${getCredentials().accessToken}")
    }

    if (requiresProfileToken) {
      requestBuilder.removeHeader(KEY_VIMOND_SUB_PROFILE)
      // The old header is always removed first, so an empty profile token sends the request
      // without this header.
      if (vimondProfileToken.isNotEmpty()) {
        requestBuilder.addHeader(KEY_VIMOND_SUB_PROFILE, vimondProfileToken)
      }
    }

    val response = chain.proceed(requestBuilder.build())

    // A 403 on a player-event URL is returned to the caller as it is, without clearing the
    // credentials.
    if (requiresToken && requestUrl !in playerEventUrls && response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
      // The response is closed here because it is never handed back to a caller who could close
      // it.
      response.close()
      throwLoginRequiredException("Access forbidden : ${response.message()}")
    }

    return response
  }

  private object ReturnEmptyCredentials : Function<Throwable, Credentials> {
    override fun apply(throwable: Throwable) = EMPTY_CREDENTIALS
  }

  private object ResumeWithEmptyCredentials : Function<Throwable, Credentials> {
    override fun apply(throwable: Throwable) = EMPTY_CREDENTIALS
  }

  companion object {

    private const val KEY_AUTH = "Authorization"
    private const val KEY_VIMOND_SUB_PROFILE = "X-Vimond-Subprofile"
    private const val CREDENTIALS_MIN_LIFESPAN = 30000 // 30s = 30000ms

    /**
     * Pre-cached event urls that should get the auth header.
     */
    private val playerEventUrls = mutableSetOf<String>()

    fun addPlayerEventUrl(url: String) {
      if (url !in playerEventUrls) {
        playerEventUrls.add(url)
      }
    }

    fun clearPlayerEventUrls() {
      playerEventUrls.clear()
    }

    /**
     * Every field is null, so the expiry check in getCredentials treats these as expired.
     */
    private val EMPTY_CREDENTIALS = Credentials(null, null,
        null, null, null)
  }
}
