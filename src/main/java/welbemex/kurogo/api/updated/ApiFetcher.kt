package welbemex.kurogo.api.updated

import app.errorhandling.ContentRequestErrorHandler
import app.http.HttpRequestParams
import app.http.PageLoader
import java.io.IOException

/**
 * A wrapper around [PageLoader] that returns the result of a request as an [ApiResponse].
 *
 * @param httpRequestRunner the [PageLoader] instance to use to run
 * API requests.
 */
class ApiFetcher(private val httpRequestRunner: PageLoader,
                 private val contentRequestErrorHandler: ContentRequestErrorHandler) {

    /**
     * Either field may be null even when the request itself did not throw.
     */
    data class ApiResponse(val responseJson: String?, val headers: Map<String, List<String>>?)

    suspend fun fetchResponse(request: HttpRequestParams): ApiResponse? {
        return try {
            // Response body text and headers
            httpRequestRunner.fetch(request).run { ApiResponse(body?.string(), headers.toMultimap()) }
        } catch (e: IOException) {
            // Only IOException is handled here; any other exception reaches the caller. Null tells
            // callers the request failed.
            contentRequestErrorHandler.handleError(e, null)
            // Report the error and return null to the caller
            null
        }
    }
}
