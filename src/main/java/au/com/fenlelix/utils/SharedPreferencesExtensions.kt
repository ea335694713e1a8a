/*
 * Stores enums in preferences by ordinal and reads them back with a fallback.
 */
package au.com.fenlelix.utils

import android.content.SharedPreferences

private inline fun <reified T : Enum<T>> SharedPreferences.getEnum(key: String, defaultValue: T): T {
    val ordinal = getInt(key, -1)
    // A missing key (-1) or an ordinal beyond the current constants returns defaultValue;
    // reordering constants changes what a stored ordinal means.
    if (ordinal >= 0 && ordinal < enumValues<T>().size) {
        return enumValues<T>()[ordinal]
    }
    return defaultValue
}

fun <T : Enum<T>> SharedPreferences.Editor.putEnum(key: String, value: T): SharedPreferences.Editor {
    return putInt(key, value.ordinal)
}
