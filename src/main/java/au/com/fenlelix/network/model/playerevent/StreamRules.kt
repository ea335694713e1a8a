/*
 * Wraps the subscription whose name and stream limit it carries.
 */
package au.com.fenlelix.network.model.playerevent

data class StreamRules(val subscription: Subscription)
