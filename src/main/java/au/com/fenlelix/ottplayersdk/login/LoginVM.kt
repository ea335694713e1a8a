/*
 * A view model that turns a username and password into a LoginState held in LiveData. requestLogin
 * only acts from UNSET or FAILURE, moving through STARTED to SUCCESS or FAILURE. One branch only
 * calls the login API. The other also saves the user id, the root profile id and that profile's
 * token to shared preferences, then publishes an auth event. Every subscription goes into one
 * CompositeDisposable that is cleared with the view model.
 */
package au.com.fenlelix.ottplayersdk.login

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.SharedPreferences
import au.com.fenlelix.network.auth.AuthenticationApi
import au.com.fenlelix.network.auth.getUserId
import au.com.fenlelix.network.services.ProfileService
import au.com.fenlelix.ottplayersdk.OTTPlayerEventBus
import au.com.fenlelix.ottplayersdk.OTTPlayerEvents
import au.com.fenlelix.ottplayersdk.isCricket
import com.auth0.android.authentication.storage.CredentialsManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LoginVM
@Inject constructor(
    private val authenticationAPI: AuthenticationApi,
    private val profileService: ProfileService,
    credentialManager: CredentialsManager,
    private val pref: SharedPreferences
) : ViewModel() {

    // Set only by the failure handlers and never reset, so after a later success it still holds
    // the earlier error.
    var loginError: Throwable? = null
    private var compositeDisposable = CompositeDisposable()

    val loginStateData : MutableLiveData<LoginState> = MutableLiveData<LoginState>().apply {
        // A view model created while credentials are already valid starts at SUCCESS, and
        // requestLogin then does nothing.
        value = if (credentialManager.hasValidCredentials()) {
            LoginState.SUCCESS
        } else {
            LoginState.UNSET
        }
    }

    fun requestLogin(username: String, password: String) {
        // STARTED and SUCCESS fall to the empty else, so repeat calls are ignored while a request
        // is running or after it succeeds.
        when (loginStateData.value) {
            LoginState.UNSET,
            LoginState.FAILURE -> {
                // setValue is synchronous and must run on the main thread; the state becomes
                // STARTED before subscribing, which blocks duplicate requests.
                loginStateData.setValue(LoginState.STARTED)

                // This branch sets no schedulers and reports through postValue, which can be
                // called from any thread; it saves no preferences and publishes no event.
                if(isCricket()) {
                    compositeDisposable.add(authenticationAPI.login(username, password)
                            .subscribe(
                                    {
                                        loginStateData.postValue(LoginState.SUCCESS)
                                    },
                                    { error ->
                                        loginError = error
                                        loginStateData.postValue(LoginState.FAILURE)
                                    }
                            ))
                } else {
                    compositeDisposable.add(
                            authenticationAPI.login(username, password)
                                    .subscribeOn(Schedulers.io())
                                    .map {
                                        // commit writes synchronously on the io thread, and its
                                        // boolean result is ignored.
                                        pref?.edit().apply {
                                            this!!.putString("KEY_USER_ID", it.getUserId())
                                        }?.commit()
                                        Unit
                                    }
                                    .flatMap {
                                        // firstOrError turns the first emission into a Single and
                                        // fails the chain if the stream completes empty.
                                        profileService.getProfiles().firstOrError()
                                    }
                                    .map {
                                        /** Map the first Profile's id which has a root flag. */
                                        it.firstOrNull { it.rootFlag == true }?.id
                                    }
                                    .flatMap {
                                        /** Make a GetProfile Request with the root profile id */
                                        val rootProfileId = it!!
                                        // With no profile whose rootFlag is true, the id is null
                                        // and the !! throws, so the chain ends as FAILURE; an
                                        // empty id is not saved but is still requested.
                                        if (rootProfileId.isNotEmpty()) {
                                            pref?.edit().apply {
                                                this!!.putString(
                                                        "KEY_PROFILE_ID", rootProfileId
                                                )
                                            }?.commit()
                                        }
                                        profileService.getProfileById(rootProfileId).firstOrError()
                                    }
                                    .map {
                                        /** Store the profile's vimond token in the preferences */
                                        pref?.edit().apply {
                                            // The chain then maps to Unit, since only completion
                                            // matters downstream.
                                            this!!.putString(
                                                    "KEY_VIMOND_PROFILE_TOKEN", it.vimondToken
                                            )
                                        }?.commit()
                                        Unit
                                    }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            {
                                                // observeOn moves this to the main thread, which
                                                // setValue requires; AUTH_SUCCESS follows all three
                                                // preference writes.
                                                loginStateData.setValue(LoginState.SUCCESS)
                                                OTTPlayerEventBus.publish(OTTPlayerEvents.AUTH_SUCCESS)
                                            },
                                            { error ->
                                                loginError = error
                                                loginStateData.setValue(LoginState.FAILURE)
                                                // extraObject is set on OTTPlayerEvents.AUTH_ERROR
                                                // itself before publishing, so it holds the most
                                                // recent error.
                                                OTTPlayerEventBus.publish(OTTPlayerEvents.AUTH_ERROR.apply {
                                                    extraObject = error
                                                })
                                            }
                                    )
                    )
                }

            }
            else -> {}
        }
    }

    // Returns an empty string when there is no error or the error has no message.
    fun getLoginErrorMessage(): String {
        return loginError?.let {
            it.message
        } ?: ""
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending login chains so none of their callbacks update LiveData after the view
        // model is cleared.
        compositeDisposable.clear()
    }
}
