/*
 * Marker interface grouping model types that can go into an Android Parcel; it adds nothing beyond
 * Parcelable.
 */
package au.com.fenlelix.network.model;

import android.os.Parcelable;

public interface ParcelableContent extends Parcelable {
}
