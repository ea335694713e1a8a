/*
 * Wraps a list of PlayData, but every accessor reads only the first element, falling back to "",
 * null or false when empty. getVideoUrl appends "&testExec=true" to the manifest uri while
 * forAlpha, which defaults to true.
 */
package au.com.fenlelix.network.model

data class PlayResults(
      val data: List<PlayData>,
      var forAlpha:Boolean = true) {
  fun getAssetId() = if (data.isEmpty()) "" else data[0].assetId
  fun getAssetTitle() = if (data.isEmpty()) "" else data[0].assetTitle
  fun getCategoryId() = if (data.isEmpty()) "" else data[0].categoryId
  fun getPlayerEventParams() = if (data.isEmpty()) null else data[0].playerEventRequest
  fun getVideoUrl() = if (data.isEmpty()) {
    null
  } else {
    "${data[0].recommendedStream.manifest.uri}${if (forAlpha) "&testExec=true" else ""}"
  }

  fun isLive() = if (data.isEmpty()) false else data[0].isLive
}
