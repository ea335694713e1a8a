/*
 * Parcelable avatar entry pairing a numeric id with an optional image url.
 */
package au.com.fenlelix.network.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Avatar (
        val id: Int,
        val url: String?
): Parcelable
