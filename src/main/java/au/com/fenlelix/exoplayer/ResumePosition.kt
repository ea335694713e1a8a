/*
 * Parcelable pair of window index and position for resuming playback, parcelled by @Parcelize.
 */
package au.com.fenlelix.exoplayer

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ResumePosition(val resumeWindow: Int = -1, val resumePosition: Long = -9223372036854775807L) : Parcelable
