/*
 * Holds a player's optional id and full and short names, read from snake_case JSON keys and passed
 * between Android components as a Parcelable.
 */
package au.com.fenlelix.network.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Player(
    val id: Int?,

    @Json(name = "full_name")
    val fullName: String,

    @Json(name = "short_name")
    val shortName: String
) : Parcelable
