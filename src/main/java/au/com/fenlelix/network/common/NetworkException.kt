/*
 * Declares NetworkException, an IOException carrying an optional message and cause.
 */
package au.com.fenlelix.network.common

import java.io.IOException

class NetworkException(message: String? = null, cause: Throwable? = null) : IOException(message, cause)
