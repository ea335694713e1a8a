/*
 * Maps a nullable raw content-type string to an enum value; matching is exact and case-sensitive,
 * so null, lowercase or unrecognised strings become UNKNOWN.
 */
package au.com.fenlelix.network.model

enum class ContentType2 {
    VIDEO,
    CONTENT,
    CONTENT_CATEGORY,
    SPORT,
    UNKNOWN;

    companion object ContentTypeCompanion {
        fun fromString(contentType: String?): ContentType2 {
            return when(contentType) {
                "VIDEO" -> VIDEO
                "CONTENT" -> CONTENT
                "SPORT" -> SPORT
                "CONTENT_CATEGORY" -> CONTENT_CATEGORY
                else -> UNKNOWN
            }
        }
    }
}
