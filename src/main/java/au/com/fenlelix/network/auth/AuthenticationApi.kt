/*
 * Wraps the Auth0 password login and the logout steps in RxJava types. login runs a password grant
 * whose audience, realm, grant type and scope come from string resources. On success it records
 * the user id taken from the access token and replaces the stored credentials before emitting
 * them. Both logout forms read the stored credentials, clear the saved user id and start a
 * refresh-token revocation whose result is ignored. When the read ends, whether it succeeded or
 * failed, they clear the credentials and publish a LoginRequiredEvent on the shared bus.
 */
package au.com.fenlelix.network.auth

import android.content.Context
import au.com.fenlelix.network.R
import au.com.fenlelix.network.common.LoginRequiredEvent
import au.com.fenlelix.network.common.NetworkEventBus
import au.com.fenlelix.network.common.SilentObserver
import au.com.fenlelix.network.repository.ProfileRepository
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.callback.BaseCallback
import com.auth0.android.result.Credentials
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AuthenticationApi(
  private val context: Context,
  private val authenticationAPIClient: AuthenticationAPIClient,
  private val userPreferenceRepository: ProfileRepository,
  private val credentialsManager: CredentialsManager
) {

  fun login(username: String, password: String): Single<Credentials> {
    // Each subscription starts a new login request, and retry(1) resubscribes once after a
    // failure, so wrong credentials cause two requests before the error reaches the caller.
    return Single.create(SingleOnSubscribe<Credentials> { observer ->
      authenticationAPIClient
          .login(username, password)
          .setAudience(context.resources.getString(R.string.auth0_debug_audience))
          .setRealm(context.resources.getString(R.string.auth0_debug_realm))
          .setGrantType(context.resources.getString(R.string.auth0_debug_grant_type))
          .setScope(context.resources.getString(R.string.auth0_debug_scope))
          .start(object : BaseCallback<Credentials, AuthenticationException> {
            override fun onSuccess(credentials: Credentials) {
              // A token that cannot be decoded stores an empty user id, because getUserId returns
              // an empty string on any failure.
              userPreferenceRepository.saveUserId(credentials.getUserId())
              credentialsManager.clearCredentials()
              // The credentials are stored before the observer is told, so a subscriber that reads
              // them straight away finds the new ones.
              credentialsManager.saveCredentials(credentials)
              observer.onSuccess(credentials)
            }

            override fun onFailure(error: AuthenticationException) {
              observer.onError(error)
            }
          })
    }).retry(1)
  }

  /**
   * Returns the subscription so the caller can dispose it; the lookup runs on the io scheduler and
   * the callbacks run on the main thread.
   */
  fun logout(): Disposable {
    return credentialsManager.observeCredentials()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnTerminate {
          // doOnTerminate runs after both completion and error, so a failed credential read still
          // logs the user out locally.
          credentialsManager.clearCredentials()
          NetworkEventBus.INSTANCE.publish(LoginRequiredEvent())
        }
        .subscribeWith(object : SilentObserver<Credentials>() {

          override fun onNext(credentials: Credentials) {
            // onNext only runs when stored credentials were found, so the saved user id is left
            // unchanged if reading them fails.
            userPreferenceRepository.saveUserId("")
            credentials.refreshToken?.let { refreshToken -> authenticationAPIClient.revokeToken(refreshToken).start(IgnoreRevokeResult) }
          }
        })
  }

  /**
   * The same steps as logout(), as a Completable that completes once they are done; a failure to
   * read the stored credentials completes it too.
   */
  fun logoutAndObserve(): Completable {
    return credentialsManager.observeCredentials()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { credentials ->
          userPreferenceRepository.saveUserId("")
          credentials.refreshToken?.let { refreshToken -> authenticationAPIClient.revokeToken(refreshToken).start(IgnoreRevokeResult) }
        }
        .doOnTerminate {
          credentialsManager.clearCredentials()
          NetworkEventBus.INSTANCE.publish(LoginRequiredEvent())
        }
        .ignoreElements()
        .onErrorComplete()
  }

  /** The revocation's answer is not needed: the credentials are cleared here either way. */
  private object IgnoreRevokeResult : BaseCallback<Void, AuthenticationException> {
    override fun onSuccess(payload: Void?) {}

    override fun onFailure(error: AuthenticationException) {}
  }
}
