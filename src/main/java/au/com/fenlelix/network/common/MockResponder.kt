/*
 * Same handler delegation as LegacyMockResponder, but for okhttp3 requests.
 */
package au.com.fenlelix.network.common

import okhttp3.Request
import okhttp3.Response

class MockResponder {
    private lateinit var handler:(Request) -> Response

    fun respond(request: Request): Response {
        return handler(request)
    }
}
