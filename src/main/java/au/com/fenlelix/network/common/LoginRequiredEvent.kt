/*
 * Bus event signalling that the user must log in again.
 */
package au.com.fenlelix.network.common

data class LoginRequiredEvent(val isFromUser: Boolean = true)
