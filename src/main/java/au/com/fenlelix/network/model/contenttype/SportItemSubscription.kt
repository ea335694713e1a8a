/*
 * Parcelable, serializable subscription entry for a sport, with defaults that allow building one
 * from just type and id. As with SportItem, equality and hashing use only type, id and sport, so
 * toggling subscribed or changing events leaves an entry's identity unchanged.
 */
package au.com.fenlelix.network.model.contenttype

import android.os.Parcelable
import au.com.fenlelix.network.model.EventsSettings
import au.com.fenlelix.network.model.ParcelableContent
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class SportItemSubscription(
    var type: ContentType,
    val id: Int?,
    val sport: String = "",
    val name: String = "",
    var description: String? = null,
    var subscribed: Boolean = true,
    var events: List<EventsSettings>? = emptyList()
) : Parcelable, ParcelableContent, Serializable {
    companion object {
        /**
         * Fixed entry of type ADD with id -1, and sport and name both "Add".
         */
        private val defaultInstance = SportItemSubscription(
            type = ContentType.ADD,
            id = -1,
            sport = "Add",
            name = "Add",
            description = null
        )
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is SportItemSubscription ->
                id == other.id && type == other.type && sport == other.sport
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (id ?: 0)
        result = 31 * result + sport.hashCode()
        return result
    }

    override fun toString(): String {
        // Omits id, description and events, so two entries that print alike may still differ in id
        // and compare unequal.
        return "SportItemSubscription(type='$type', sport='$sport', name='$name', subscribed='$subscribed')"
    }
}
