/*
 * Moshi-parsed, parcelable and serializable sport entry whose identity rests only on type, id and
 * sport, so sets and list lookups treat items that differ just in name, icon or display text as
 * equal.
 */
package au.com.fenlelix.network.model.contenttype

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
@JsonClass(generateAdapter = true)
data class SportItem(
    var type: ContentType,
    val id: Int?,
    var name: String,
    val sport: String,
    @Json(name = "short_name") var shortName: String,
    @Json(name = "display_name") var displayName: String,
    var icon: String?,
    val code: String?,
    val next: String?
) : Parcelable, Serializable {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other is SportItem)
            id == other.id && type == other.type && sport == other.sport
        else false
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // A null id adds 0, so hashCode stays consistent with equals, which treats two null ids as
        // equal.
        result = 31 * result + (id ?: 0)
        result = 31 * result + sport.hashCode()
        return result
    }
}
