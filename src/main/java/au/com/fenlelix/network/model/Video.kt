package au.com.fenlelix.network.model

/**
 * A video as the player reports it: its id, title, stream URL, whether it is live, its asset type
 * and the label of the page it is played from.
 */
class Video(
    val id: String?,
    val title: String?,
    val videoUrl: String?,
    val isLive: Boolean?,
    private val assetType: AssetType?,
    private val pageLabel: String?
) {
    fun getAssetType(): AssetType? = assetType

    fun getPageLabel(): String? = pageLabel
}
