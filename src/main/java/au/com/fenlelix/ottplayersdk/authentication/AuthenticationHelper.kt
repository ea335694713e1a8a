/*
 * Wraps an authentication API and a credentials manager so callers can log out, either as a
 * fire-and-forget Disposable or as an observable Completable, and can check for valid stored
 * credentials.
 */
package au.com.fenlelix.ottplayersdk.authentication

import au.com.fenlelix.network.auth.AuthenticationApi
import com.auth0.android.authentication.storage.CredentialsManager
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class AuthenticationHelper @Inject constructor(
    val credentialsManager: CredentialsManager,
    val authenticationApi: AuthenticationApi
) {
    private var disposable: Disposable? = null

    fun logout(): Disposable {
        // Only the latest subscription is kept, so release() disposes just that one.
        return authenticationApi.logout().also { disposable = it }
    }

    fun logoutAndObserve(): Completable {
        return authenticationApi.logoutAndObserve()
    }

    fun release() {
        disposable?.dispose()
    }

    fun isAuthenticated(): Boolean {
        return credentialsManager.hasValidCredentials()
    }
}
