package au.com.fenlelix.network.common

import android.content.Context
import au.com.fenlelix.network.ConnectivityCheck
import com.google.gson.JsonParser
import com.google.gson.internal.bind.util.ISO8601Utils
import java.io.FileNotFoundException
import java.util.Calendar
import java.util.Date
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import timber.log.Timber

/**
 * A basic OkHttp interceptor that reads data from the assets' folder.
 *
 * The path and query of the request are mapped to a file name in the assets, whose content is returned instead of the
 * network response. If no such file is found, the actual call proceeds.
 *
 * The mock interceptor will only be triggered for paths starting with "mock/", or when enabled in the network settings.
 */
class OfflineMockInterceptor(private val context: Context, private val networkSettings: ConnectivityCheck) : Interceptor {
    private var mockResponder: MockResponder? = null

    companion object {
        /**
         * Spaces, '&' and '=' in the query become '_' so the query can form part of an asset file
         * name.
         */
        private val queryCharsRegex = Regex("[ &=]")

        private val jsonMediaType = MediaType.parse("application/json")

        /**
         * Replaces every "@{date_now}" placeholder, optionally with a signed offset such as "@{date_now-2d}", by the
         * ISO 8601 formatted date.
         */
        fun resolveDatePlaceholders(json: String): String {
            val result = StringBuilder()
            var index = 0
            var placeholderIndex = json.indexOf("@{date_now")
            while (placeholderIndex >= 0) {
                result.append(json.substring(index, placeholderIndex))
                val placeholderTokenEndIndex = json.indexOf("}", placeholderIndex)
                // For "@{date_now-2d}" this is "-2d". An empty token means the current time. Each
                // placeholder needs a closing brace.
                val offsetToken = json.subSequence(placeholderIndex + "@{date_now".length, placeholderTokenEndIndex)
                val placeholderDate = if (offsetToken.isEmpty()) {
                    Date()
                } else {
                    // The last character picks the unit: m, h or d. Any other character means
                    // seconds.
                    when (offsetToken[offsetToken.length - 1]) {
                        'm' ->
                            listOf(Calendar.MINUTE, 1)
                        'h' ->
                            listOf(Calendar.HOUR, 1)
                        'd' ->
                            listOf(Calendar.DAY_OF_MONTH, 1)
                        else ->
                            listOf(Calendar.SECOND, 1)
                    }.let { (unit, startIndex) ->
                        val units = offsetToken.subSequence(startIndex, offsetToken.length - 1).toString().toInt()
                        // The first character is always skipped as a sign: "-2d" gives two days
                        // back and "+3h" three hours ahead.
                        val amount = if (offsetToken[0] == '-') -units else units
                        Calendar.getInstance().run {
                            add(unit, amount)
                            time
                        }
                    }
                }
                result.append(ISO8601Utils.format(placeholderDate))
                index = placeholderTokenEndIndex + 1
                placeholderIndex = json.indexOf("@{date_now", index)
            }
            result.append(json.substring(index))
            return result.toString()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Try using a mock responder if set
        mockResponder?.respond(request)?.let { return it }

        // Drops the leading "/" so the path maps onto a relative asset path.
        val path = request.url().encodedPath().substring(1)
        val mockResource = when {
            path.startsWith("mock/") -> path.substring("mock/".length)
            // When isConnected is false, non-"mock/" requests go to the network untouched. When it
            // is true, the whole path is looked up as an asset.
            !networkSettings.isConnected -> return chain.proceed(request)
            else -> path
        }

        // Example: "/v1/scores?sport=AFL&round=2" becomes "v1/scores_sport_afl_round_2".
        // Lowercasing applies only when a query is present.
        val mockRequestFilename = request.url().query()?.replace(queryCharsRegex, "_")?.let {
            "${mockResource}_$it".lowercase()
        } ?: mockResource

        val error: Exception = try {
            // First try to proxy to the raw data
            val mockJsonFilename = if (mockRequestFilename.endsWith(".json")) mockRequestFilename else "$mockRequestFilename.json"
            // A ".json" asset is always answered with 200, and its date placeholders are resolved
            // first.
            val jsonString = context.assets.open(mockJsonFilename).bufferedReader().use { it.readText() }.run { resolveDatePlaceholders(this) }
            return Response.Builder()
                .body(ResponseBody.create(jsonMediaType, jsonString))
                .request(chain.request())
                .protocol(Protocol.HTTP_2)
                .code(200)
                .message("")
                .build()
        } catch (e: FileNotFoundException) {
            // If json isn't found then try to proxy to the mock response
            try {
                // A ".response" asset must be a JSON object with "httpCode" and an optional
                // "content" object used as the body.
                val responseString = context.assets.open("$mockRequestFilename.response").bufferedReader().use { it.readText() }.run { resolveDatePlaceholders(this) }
                val jsonObj = JsonParser().parse(responseString).asJsonObject
                val responseCode = jsonObj["httpCode"].asInt
                val builder = Response.Builder()
                if (jsonObj.has("content")) {
                    val body = jsonObj["content"].asJsonObject.toString()
                    builder.body(ResponseBody.create(jsonMediaType, body))
                }
                return builder
                    .request(chain.request())
                    .protocol(Protocol.HTTP_2)
                    .code(responseCode)
                    .message("")
                    .build()
            } catch (e: Exception) {
                e
            }

        } catch (e: Exception) {
            e
        }
        Timber.w(error, "Unable to find mock resource for %s, proceed with actual call", mockResource)
        // Any failure to build a mock falls back to the real call, whether a missing asset, bad
        // JSON or a missing "httpCode".
        return chain.proceed(request)
    }
}
