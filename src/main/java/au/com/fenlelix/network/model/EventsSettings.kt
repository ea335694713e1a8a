/*
 * Parcelable named, typed group of event items; events defaults to null rather than empty, and can
 * be reassigned.
 */
package au.com.fenlelix.network.model

import android.os.Parcelable
import au.com.fenlelix.network.model.contenttype.EventItem
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EventsSettings(
    val type: String,
    val name: String,
    var events: List<EventItem>? = null
) : Parcelable
