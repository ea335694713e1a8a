package au.com.fenlelix.network.model

/** Asset types with the raw values that map to each */
enum class AssetType(vararg val valueCandidates: String) {
  /**
   * vararg allows several raw values per type, though each one listed has exactly one.
   */
  LIVE("Live"), MATCH("Match"), LIVE_MATCH("Live-Match"),
  MATCH_CONDENSED(" Match-Condensed"), // the leading space is part of the value
  MATCH_HIGHLIGHTS("Match-Highlights"), MATCH_RECAP("Match-Recap"), LIVE_GENERAL("Live-General"),
  GENERAL_INTERVIEW("General-Interview"), GENERAL_PRESS_CONF("General-Press Conference"),
  GENERAL_NEWS("General-News"), GENERAL_PROMO("General-Promo"), SHOW("Show"), LIVE_SHOW("Live-Show"),
  EPISODE("Episode"), LIVE_EPISODE("Live-Episode"), LIVE_CAM("Live-Cam"),
  /**
   * UNKNOWN has no candidates, so it matches no raw value.
   */
  LIVE_LINEAR("Live-Linear"), UNKNOWN
}
