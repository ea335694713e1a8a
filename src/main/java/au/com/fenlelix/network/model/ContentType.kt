/*
 * A closed set of content kinds, with a parser that maps lowercase wire strings onto them and
 * sends anything else to UNKNOWN.
 */
package au.com.fenlelix.network.model

enum class ContentType {
    CHANNEL,
    EVENTCENTRE,
    MATCHCENTRE,
    SERIES,
    SHOW,
    SHOWS,
    SPORT,
    TEAM,
    UNKNOWN,
    VIDEO;

    companion object {

        /**
         * Matching is exact and case-sensitive, so "series" gives SERIES but "Series", "" or null
         * give UNKNOWN; "show" and "shows" are distinct values.
         */
        fun parse(contentType: String?): ContentType {
            return when {
                contentType == null -> UNKNOWN
                contentType == "series" -> SERIES
                contentType == "show" -> SHOW
                contentType == "team" -> TEAM
                contentType == "shows" -> SHOWS
                contentType == "sport" -> SPORT
                contentType == "video" -> VIDEO
                contentType == "eventcentre" -> EVENTCENTRE
                contentType == "channel" -> CHANNEL
                contentType == "matchcentre" -> MATCHCENTRE
                else -> UNKNOWN
            }
        }
    }
}
