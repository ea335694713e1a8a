/*
 * Keeps profile state in reactive subjects and stores the user id and current profile in
 * SharedPreferences. When the network event bus emits a LoginRequiredEvent, the stored values, the
 * published profiles and the interceptor's profile token are all reset.
 */
package au.com.fenlelix.network.repository

import android.content.SharedPreferences
import au.com.fenlelix.network.common.AuthInterceptor
import au.com.fenlelix.network.common.LoginRequiredEvent
import au.com.fenlelix.network.common.NetworkEventBus
import au.com.fenlelix.network.model.Profile
import au.com.fenlelix.network.services.ProfileService
import au.com.fenlelix.network.services.ServiceMarker
import com.auth0.android.authentication.storage.CredentialsManager
import io.reactivex.subjects.BehaviorSubject

class ProfileRepository(private val repositoryHelper: ImageUrlBuilder, private val credentialsManager: CredentialsManager, private val profileService: ProfileService, private val prefs: SharedPreferences, private val userPreferencesService: ServiceMarker, private val authInterceptor: AuthInterceptor) {

    companion object {
        private val emptyProfile = Profile()
    }

    private var currentProfileSubject: BehaviorSubject<Profile?> = BehaviorSubject.create()

    private var profilesSubject: BehaviorSubject<List<Profile>> = BehaviorSubject.create()

    init {
        // The subscription is made once per repository instance and is not kept, so it stays
        // active for the event bus's lifetime.
        NetworkEventBus.INSTANCE.publisher.ofType(LoginRequiredEvent::class.java)
                .subscribe { clearSession() }
    }


    private fun clearSession() {
        saveCurrentProfile("")
        saveUserId("")
        publishProfiles(mutableListOf())
        // Subscribers to the old subject receive the empty list first. Later publishes go only to
        // the new subject, which those subscribers never see.
        profilesSubject = BehaviorSubject.create()
        authInterceptor.vimondProfileToken = ""
    }

    fun saveUserId(value: String) {
        // commit() writes synchronously on the calling thread.
        prefs.edit().putString("key_user_id", value).commit()
    }

    fun publishProfiles(value: List<Profile>) = profilesSubject.onNext(value)


    fun saveCurrentProfile(value: String) {
        prefs.edit().putString("current_profile", value).commit()
    }
}
