/*
 * Enum for content kinds; SPORT, SERIES and TEAM map from lowercase JSON names.
 */
package au.com.fenlelix.network.model.contenttype;

import com.squareup.moshi.Json;

public enum ContentType {
  @Json(name="sport") SPORT,
  @Json(name="series") SERIES,
  @Json(name="team") TEAM,
  ADD, UNKNOWN
}
