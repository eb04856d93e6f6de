package welbemex.kurogo.api.updated

import app.http.HttpRequestParams
import kotlinx.coroutines.CompletableDeferred

/**
 * A coroutine that fetches an API response when started, and completes a deferred result
 * with the value of the response.
 *
 * This coroutine is essentially a lambda with access to the request manager and response
 * callback.
 *
 * @param deferred the [CompletableDeferred] to complete with the result of the API request.
 * @param repository an [ApiRequestManager] to make the API request with.
 * @param requestBody the URL to make the request with.
 */
class FetchCoroutine(private val deferred: CompletableDeferred<ApiFetcher.ApiResponse?>,
                                 private val repository: ApiRequestManager,
                                 private val requestBody: String) {
    /**
     * After a handled I/O failure the deferred is completed with null; any other exception escapes
     * before it is completed.
     */
    suspend operator fun invoke() {
        // requestBody is used as the request URL.
        deferred.complete(repository.apiRequestRunner.fetchResponse(
                HttpRequestParams(requestUrl = requestBody, isForceNetwork = true)))
    }
}
