/*
 * General helpers: stepping through enum constants by ordinal, storing enums in a Bundle by name,
 * comparable min, max and clamp, and small list, set and string utilities.
 */
package au.com.fenlelix.utils

import android.os.Bundle
import java.util.UUID

private inline fun <reified E : Enum<E>> next(e: E): E? {
    val values = enumValues<E>()
    // Returns null past the last constant; prev below returns null before the first.
    return if (values.size > e.ordinal + 1) {
        values[e.ordinal + 1]
    } else null
}

private inline fun <reified E : Enum<E>> prev(e: E): E? {
    val values = enumValues<E>()
    return if (e.ordinal > 0) {
        values[e.ordinal - 1]
    } else null
}

fun <E : Enum<E>> Bundle.putEnum(key: String, e: Enum<E>?) {
    // Stores the name rather than the ordinal, so the stored value survives reordering of
    // constants; a null enum stores a null string.
    putString(key, e?.name)
}

private inline fun <reified E : Enum<E>> Bundle.getEnum(key: String): E? {
    // enumValueOf throws IllegalArgumentException for a name that matches no constant.
    return getString(key)?.let { enumValueOf<E>(it) }
}

private inline fun <reified E : Enum<E>> nextOrLast(e: E): E {
    val values = enumValues<E>()
    // At the last constant the same value comes back instead of null; prevOrFirst does the same at
    // the first.
    return if (values.size > e.ordinal + 1) {
        values[e.ordinal + 1]
    } else values[e.ordinal]
}

private inline fun <reified E : Enum<E>> prevOrFirst(e: E): E {
    val values = enumValues<E>()
    return if (e.ordinal > 0) {
        values[e.ordinal - 1]
    } else values[e.ordinal]
}

/**
 * On a tie the receiver is returned, and max below does the same.
 */
infix fun <T : Comparable<T>> T.min(other: T): T = this.takeIf { this <= other } ?: other

infix fun <T : Comparable<T>> T.max(other: T): T = this.takeIf { this >= other } ?: other

/**
 * Clamps the value: 15.between(0, 10) is 10 and -3.between(0, 10) is 0.
 */
fun <T : Comparable<T>> T.between(min: T, max: T): T = when {
    this < min -> min
    this > max -> max
    else -> this
}

fun <T> MutableList<T>.takeFirstOrNull(): T? = if (isEmpty()) null else removeAt(0)

/**
 * remove succeeds when the value is present; otherwise add runs, so the value flips membership.
 */
fun <T> MutableSet<T>.toggle(value: T) = remove(value) || add(value)

fun <T> MutableList<T>.swap(first: Int, second: Int): MutableList<T> {
    if (first < this.size && second < this.size) {
        val a = this[first]
        this[first] = this[second]
        this[second] = a
        return this
    }
    throw IllegalArgumentException("Index out of boundary")
}

/**
 * The index wraps by remainder: on a list of size 3, index 7 gives element 1.
 */
fun <T> List<T>.getCyclic(index: Int): T = this[index % this.size]

fun String.ellipsizeIfMaxLength(maxLength: Int): String {
    // The result is maxLength + 1 characters long, counting the ellipsis.
    return if (this.length > maxLength) this.substring(0, maxLength) + "…" else this
}

fun String.toUniqueId(): Long {
    // Uses a name-based UUID of the string's UTF-8 bytes, so the same string always gives the same
    // Long; only the top 64 bits are kept.
    return UUID.nameUUIDFromBytes(this.toByteArray()).mostSignificantBits
}
