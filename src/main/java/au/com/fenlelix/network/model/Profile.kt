/*
 * A user profile carried in JSON and passed between Android components as a Parcelable. The
 * constructor defaults let a bare Profile() act as the fallback for absent JSON keys. The helpers
 * read avatarId, rootFlag and onboardingStatus to find an avatar url and to decide whether to show
 * the first-time screen.
 */
package au.com.fenlelix.network.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Profile(
        @Json(name = "id")
        val id: String? = null,
        @Json(name = "root_flag")
        val rootFlag: Boolean? = false,
        @Json(name = "name")
        var nickname: String? = "",
        @Json(name = "first_name")
        val firstName: String? = "",
        @Json(name = "last_name")
        val lastName: String? = "",
        @Json(name = "avatar_id")
        var avatarId: Int = 0,
        @Json(name = "onboarding_status")
        var onboardingStatus: String = "",
        @Json(name = "phone_number")
        val phoneNumber: String? = "",
        @Json(name = "email")
        val email: String? = "",
        @Json(name = "adobe_id")
        val adobeId: String? = "",
        @Json(name = "vimond_token")
        var vimondToken: String? = ""
) : Parcelable {

    /**
     * Returns the url of the first avatar whose id equals avatarId, or null if none matches or
     * that avatar has no url; for example, avatarId 0 with avatar ids [1, 2] gives null.
     */
    fun getAvatarImageUrl(avatars: List<Avatar>): String? {
        return (avatars.find { it.id == avatarId })?.url
    }

    /**
     * Needs rootFlag to be exactly true, so null or false give false; with rootFlag true, a status
     * of "Start" or "firstTimeScreen" gives true, and any other status, including the default "",
     * gives false.
     */
    fun isFirstScreen(): Boolean {
        return rootFlag == true &&
                (onboardingStatus == ONBOARDING_STATUS_FIRST_TIME_SCREEN ||
                onboardingStatus == BROKEN_API_ONBOARDING_STATUS_FIRST_TIME_SCREEN)

    }

    companion object {
        // these both mean the same thing
        const val BROKEN_API_ONBOARDING_STATUS_FIRST_TIME_SCREEN = "Start"
        const val ONBOARDING_STATUS_FIRST_TIME_SCREEN = "firstTimeScreen"

    }
}
