/*
 * Passes each legacy com.squareup.okhttp request to a stored handler function and returns its
 * response.
 */
package au.com.fenlelix.network.common

class LegacyMockResponder {
    private lateinit var handler:(com.squareup.okhttp.Request) -> com.squareup.okhttp.Response

    fun respond(request: com.squareup.okhttp.Request): com.squareup.okhttp.Response {
        return handler(request)
    }
}
