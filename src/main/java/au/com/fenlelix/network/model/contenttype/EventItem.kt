/*
 * Parcelable, Java-serializable event entry that Moshi reads from JSON, taking eventCode from the
 * "event_code" key; subscribed is mutable so callers can toggle it in place.
 */
package au.com.fenlelix.network.model.contenttype

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
@JsonClass(generateAdapter = true)
data class EventItem(
    val name: String,
    var subscribed: Boolean,
    val description: String?,
    @Json(name = "event_code") val eventCode: String
) : Parcelable, Serializable {
    companion object {
    }
}
