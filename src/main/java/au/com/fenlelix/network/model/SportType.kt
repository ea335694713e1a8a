/*
 * Maps lowercase sport codes, as received, to SportType values, returning UNKNOWN for null or
 * unmatched input.
 */
package au.com.fenlelix.network.model

enum class SportType {
    AFL,
    BASEBALL,
    BASKETBALL,
    CRICKET,
    CYCLING,
    FOOTBALL,
    GRIDIRON,
    GOLF,
    ICEHOCKEY,
    LEAGUE,
    MOTOR,
    MOTORSPORT,
    NETBALL,
    NRL,
    RUGBY,
    TENNIS,
    UNKNOWN;

    companion object {
        fun fromString(sportType: String?): SportType {
            // Matching is exact and case-sensitive, so "NRL" gives UNKNOWN; "race", "motorsport"
            // and "motorsports" all give MOTORSPORT, while "motor" gives the separate MOTOR value.
            return when (sportType) {
                "nrl" -> NRL
                "afl" -> AFL
                "league" -> LEAGUE
                "rugby" -> RUGBY
                "netball" -> NETBALL
                "cricket" -> CRICKET
                "football" -> FOOTBALL
                "basketball" -> BASKETBALL
                "cycling" -> CYCLING
                "race" -> MOTORSPORT
                "motor" -> MOTOR
                "golf" -> GOLF
                "motorsport" -> MOTORSPORT
                "motorsports" -> MOTORSPORT
                "gridiron" -> GRIDIRON
                "tennis" -> TENNIS
                "baseball" -> BASEBALL
                "icehockey" -> ICEHOCKEY

                else -> UNKNOWN
            }
        }
    }
}
