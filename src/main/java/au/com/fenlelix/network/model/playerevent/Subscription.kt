/*
 * Subscription name and its integer stream limit, carried inside StreamRules.
 */
package au.com.fenlelix.network.model.playerevent

data class Subscription(val name: String, val streamLimit: Int)
