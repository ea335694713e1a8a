/*
 * Bridges CredentialsManager's callback lookup into an Observable and reads a user id claim from
 * the access token. For each subscription, observeCredentials either emits one value and then
 * completes, or emits an error.
 */
package au.com.fenlelix.network.auth

import android.util.Base64
import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.callback.BaseCallback
import com.auth0.android.result.Credentials
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import org.json.JSONObject

internal fun CredentialsManager.observeCredentials(): Observable<Credentials> =
    Observable.create(ObservableOnSubscribe<Credentials> { observer ->

      this.getCredentials(object : BaseCallback<Credentials, CredentialsManagerException> {
        override fun onSuccess(credentials: Credentials) {
          observer.onNext(credentials)
          observer.onComplete()
        }

        override fun onFailure(error: CredentialsManagerException) {
          observer.onError(error)
        }
      })
    })

internal fun Credentials.getUserId(): String {
  val jwtToken = accessToken
  // The token's claims are its second dot-separated part
  val userInfoEncoded = jwtToken?.split(".")?.getOrNull(1)

  // A null token or a token without a second part leaves userInfoEncoded null, so decoding throws;
  // bad Base64, bad JSON and a missing claim also end in the log line and an empty string.
  try {
    return JSONObject(String(Base64.decode(userInfoEncoded,
        Base64.URL_SAFE), Charsets.UTF_8)).getString("http://fenlelix.com.au/martian_id")
  } catch (jwtDecoderEx: Exception) {
    timber.log.Timber.e(jwtDecoderEx, "Error decoding: $userInfoEncoded")
    return ""
  }
}
