/*
 * Answers OkHttp requests from JSON files in the app's assets instead of the network. The asset
 * name is built from the URL path and query. A readable file becomes a 200 JSON response after
 * OfflineMockInterceptor.resolveDatePlaceholders; otherwise the request proceeds down the real
 * chain.
 */
package au.com.fenlelix.network.common

import android.content.Context
import au.com.fenlelix.network.ConnectivityCheck
import timber.log.Timber
import com.squareup.okhttp.Interceptor
import com.squareup.okhttp.MediaType
import com.squareup.okhttp.Protocol
import com.squareup.okhttp.Response
import com.squareup.okhttp.ResponseBody

class MockInterceptor(private val appContext: Context,
                      private val networkSettings: ConnectivityCheck) : Interceptor {
    private var mockResponder: LegacyMockResponder? = null

    companion object {
        private val queryPattern = Regex("[ &=]")
        private val jsonMediaType = MediaType.parse("application/json")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        mockResponder?.respond(request)?.let {
            return it
        }

        val path = request.url().path.substring(1)
        // A "mock/" prefix always selects an asset. Otherwise assets are tried only while
        // connected, and offline requests go straight to the network.
        val assetName = when {
            path.startsWith("mock/") -> path.substring("mock/".length)
            networkSettings.isConnected() -> path
            else -> return chain.proceed(request)
        }
        // Example: query "page=2&size=10" on path users/list gives users/list_page_2_size_10,
        // lowercased, and the .json suffix is added afterwards.
        val baseName = request.url().query?.let {
            "${assetName}_${queryPattern.replace(it, "_")}".lowercase()
        } ?: assetName

        try {
            val assetFile = if (!baseName.endsWith(".json")) "$baseName.json" else baseName
            val data = appContext.assets.open(assetFile).bufferedReader().use {
                it.readText()
            }

            val mockData = OfflineMockInterceptor.resolveDatePlaceholders(data)

            val body = ResponseBody.create(jsonMediaType, mockData)
            return Response.Builder()
                    .body(body)
                    .request(request)
                    .protocol(Protocol.HTTP_2)
                    .code(200)
                    .message("")
                    .build()
        } catch (e: Exception) {
            // Any failure, such as a missing asset, falls back to the real call below.
            Timber.w(e, "Unable to find mock resource for %s, proceed with actual call", assetName)
        }

        return chain.proceed(request)
    }
}
