/*
 * Builds PNG image URLs for sports content and fills in missing display fields. Both normalizer
 * lambdas change the items in place and return the same list, and each calls buildImageUrl for
 * every item. The base URL depends on the connectivity flag read at call time, so the same item
 * can get a different URL as connectivity changes.
 */
package au.com.fenlelix.network.repository

import android.content.Context
import au.com.fenlelix.network.ConnectivityCheck
import au.com.fenlelix.network.R
import au.com.fenlelix.network.model.contenttype.ContentType
import au.com.fenlelix.network.model.contenttype.SportItem
import au.com.fenlelix.network.model.contenttype.SportItemSubscription

class ImageUrlBuilder(context: Context, private var networkSettings: ConnectivityCheck) {
    private val mockImageUrl = context.getString(R.string.mock_image_api_url)
    private val teamImageUrl = context.getString(R.string.team_image_api_url_staging)
    private val seriesImageUrl = context.getString(R.string.series_image_api_url_staging)
    private val sportImageUrl = context.getString(R.string.sport_image_api_url_staging)

    private val imageItemNormalizer: (MutableList<SportItem>) -> MutableList<SportItem> = { items ->
        items.forEach {
            // The icon is built before the name fallbacks below, so it uses the item's original
            // name.
            it.icon = buildImageUrl(it.type, it.id, it.sport, it.name)
            if (it.name.isNullOrEmpty()) {
                // The order matters: name falls back to a non-empty shortName, then to sport.
                // shortName then copies name, and displayName copies shortName, so an item with
                // only a shortName ends up with all three filled.
                it.name = it.shortName.takeIf { it.isNullOrEmpty().not() } ?: it.sport
            }
            if (it.shortName.isNullOrEmpty()) {
                it.shortName = it.name
            }
            if (it.displayName.isNullOrEmpty()) {
                it.displayName = it.shortName
            }
        }
        items
    }
    private val typedItemNormalizer: (MutableList<SportItemSubscription>) -> MutableList<SportItemSubscription> = { subscriptions ->
        subscriptions.forEach { sportItemSubscription ->
            if (sportItemSubscription.type == null) {
                // A null type is stored as TEAM before the URL is built, so such items get the
                // "sport/id" path form.
                sportItemSubscription.type = ContentType.TEAM
            }
            sportItemSubscription.description = buildImageUrl(sportItemSubscription.type, sportItemSubscription.id, sportItemSubscription.sport, sportItemSubscription.name)
        }
        subscriptions
    }

    /**
     * For example, a SPORT item with null id and sport "cricket" gives base + "cricket.png". A
     * TEAM item with sport "afl" and id 5 gives base + "afl/5.png". Disconnected, the base comes
     * from the type; connected, the mock URL is used.
     */
    private fun buildImageUrl(type: ContentType?, id: Int?, sport: String?, name: String?): String {
        val baseUrl = if (networkSettings.isConnected.not()) {
            when (type) {
                ContentType.TEAM -> teamImageUrl
                ContentType.SERIES -> seriesImageUrl
                ContentType.SPORT -> sportImageUrl
                else -> mockImageUrl
            }
        } else {
            mockImageUrl
        }
        val imageUrl = if (type == ContentType.SPORT) {
            "$baseUrl${id ?: sport ?: name}"
        } else {
            when (id) {
                null -> "$baseUrl$sport"
                else -> "$baseUrl$sport/$id"
            }
        }
        return "$imageUrl.png"
    }
}
