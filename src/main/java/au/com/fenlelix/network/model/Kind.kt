package au.com.fenlelix.network.model

/**
 * The kind of an item, read and written by KindAdapter under its name.
 */
enum class Kind {
    UNKNOWN;

    companion object {
        /** The kind of that name, ignoring case; UNKNOWN for null or any other text. */
        fun fromValue(value: String?): Kind = values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
