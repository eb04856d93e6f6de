package welbemex.kurogo.api.updated

import api.sites.ApiResponse
import com.fasterxml.jackson.databind.JsonNode
import app.errors.ExceptionBridgeError
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import welbemex.kurogo.extensions.parseJson
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl

public class ApiRequestManager(val apiRequestRunner: ApiFetcher, private val apiRequestCoroutineScope: CoroutineScope) {
  /**
   * Make the API calls in the hello module.
   *
   * @param baseUrl The base url of site.
   * @param params The query params of the request.
   * @return The server response.
   */
  public suspend fun fetchHello(baseUrl: String, params: LinkedHashMap<String, List<String>>): ApiFetcher.ApiResponse? {
    val helloUrl: String = baseUrl.removeSuffix("/") + "/kurogo/hello.json"

    val appUrl = KgoUrlCreator.getAppUrl ?: throw Exception("KgoUrlCreator.init() must be called before calling create()")
    val kgoUrlImpl: KgoUrlImpl = KgoUrlImpl(helloUrl, appUrl, KgoUrlCreator.getBaseUrl, KgoUrlCreator.getApplicationId)
    putJoinedParams(params, kgoUrlImpl)
    // The built URL is both the deduplication key and the URL handed to the fetcher.
    // Params added in a different order give a different key.
    val requestUrl = kgoUrlImpl.absoluteUrl!!

    return requestDeduplicated(requestUrl, helloRequests.value)
  }

  /**
   * Builds a request from the given parameters and the current KurogoUrlCreator, and fetches its data.
   */
  public suspend fun fetchEndpoint(apiUrl: String?, params: LinkedHashMap<String, List<String>>): String? {
    // A null URL fails fast with no message, before the creator state is checked.
    if (apiUrl == null) throw IllegalArgumentException()
    val appUrl = KgoUrlCreator.getAppUrl ?: throw Exception("KgoUrlCreator.init() must be called before calling create()")
    val kgoUrlImpl =
      KgoUrlImpl(apiUrl, appUrl, KgoUrlCreator.getBaseUrl, KgoUrlCreator.getApplicationId)

    putJoinedParams(params, kgoUrlImpl)

    val requestUrl = kgoUrlImpl.absoluteUrl!!
    return requestDeduplicated(requestUrl, endpointRequests.value)?.responseJson
  }

  /**
   * Builds a request from the current KgoUrlCreator, and fetches its data.
   */
  public suspend fun fetchDefault(apiUrl: String?): String? {
    if (apiUrl == null) throw IllegalArgumentException()
    val appUrl = KgoUrlCreator.getAppUrl ?: throw Exception("KgoUrlCreator.init() must be called before calling create()")
    val kgoUrlImpl =
      KgoUrlImpl(apiUrl, appUrl, KgoUrlCreator.getBaseUrl, KgoUrlCreator.getApplicationId)

    // No params are added, so the URL is queried as built from the current KgoUrlCreator.
    val requestUrl = kgoUrlImpl.absoluteUrl!!

    return requestDeduplicated(requestUrl, defaultRequests.value)?.responseJson
  }

  /**
   * Builds a messaging request from the given parameters and the current KgoUrlCreator, and fetches its data.
   */
  public suspend fun fetchMessaging(apiUrl: String?, params: MessagingRequestParams): String? {
    if (apiUrl == null) throw IllegalArgumentException()
    val appUrl = KgoUrlCreator.getAppUrl ?: throw Exception("KgoUrlCreator.init() must be called before calling create()")
    val kgoUrlImpl =
      KgoUrlImpl(apiUrl, appUrl, KgoUrlCreator.getBaseUrl, KgoUrlCreator.getApplicationId)

    val mapOfParams = params.toMap()

    putJoinedParams(mapOfParams, kgoUrlImpl)

    val requestUrl = kgoUrlImpl.absoluteUrl!!
    return requestDeduplicated(requestUrl, messagingRequests.value)?.responseJson
  }

  /**
   * Builds a messaging request from the given parameters and the current KgoUrlCreator, and fetches its data.
   */
  public suspend fun fetchMessagingSites(apiUrl: String?, params: MessagingRequestParams): String? {
    if (apiUrl == null) throw IllegalArgumentException()
    val appUrl = KgoUrlCreator.getAppUrl ?: throw Exception("KgoUrlCreator.init() must be called before calling create()")
    val kgoUrlImpl =
      KgoUrlImpl(apiUrl, appUrl, KgoUrlCreator.getBaseUrl, KgoUrlCreator.getApplicationId)

    val mapOfParams = params.toMap()

    putJoinedParams(mapOfParams, kgoUrlImpl)

    val requestUrl = kgoUrlImpl.absoluteUrl!!

    return requestDeduplicated(requestUrl, messagingSitesRequests.value)?.responseJson
  }

  public suspend fun fetchWithQuery(apiUrl: String?, params: Map<String, List<String>>): String? {
    if (apiUrl == null) throw IllegalArgumentException()
    val appUrl = KgoUrlCreator.getAppUrl ?: throw Exception("KgoUrlCreator.init() must be called before calling create()")
    val kgoUrlImpl =
      KgoUrlImpl(apiUrl, appUrl, KgoUrlCreator.getBaseUrl, KgoUrlCreator.getApplicationId)

    putJoinedParams(params, kgoUrlImpl)

    val requestUrl = kgoUrlImpl.absoluteUrl!!

    return requestDeduplicated(requestUrl, queryRequests.value)?.responseJson
  }

  public suspend fun fetchSites(siteUrl: String, params: Map<String, List<String>>): String? {
    val sitesUrl = "$siteUrl/kurogo/sites.json"
    val appUrl = KgoUrlCreator.getAppUrl ?: throw Exception("KgoUrlCreator.init() must be called before calling create()")
    val kgoUrlImpl =
      KgoUrlImpl(sitesUrl, appUrl, KgoUrlCreator.getBaseUrl, KgoUrlCreator.getApplicationId)

    putJoinedParams(params, kgoUrlImpl)

    val requestUrl = kgoUrlImpl.absoluteUrl!!

    return requestDeduplicated(requestUrl, sitesRequests.value)?.responseJson
  }

  /**
   * Helper to filter out duplicate requests. An active request for the same [requestUrl] is reused, and every other
   * pending request in [requests] is cancelled. Afterwards [requests] only holds the current request.
   */
  private suspend fun requestDeduplicated(
    requestUrl: String,
    requests: MutableCollection<RequestUrlAndRequestDeferred>,
  ): ApiFetcher.ApiResponse? {
    // The lock covers both the lookup and the replacement, so two callers with the same URL cannot
    // both miss and start separate fetches. reuseOrCancelRequests locks the same object again; JVM
    // monitors are reentrant, so this does not deadlock.
    val deferred = synchronized(requests) {
      // Find a request that can be reused, and keep it in 'requests'.
      // Cancel all other requests to free connections.
      val previousCompetingDeferred: CompletableDeferred<ApiFetcher.ApiResponse?>? = reuseOrCancelRequests(requestUrl, requests)

      // If there's no existing request that can be reused, make a new request.
      val loadCompletedDeferred: CompletableDeferred<ApiFetcher.ApiResponse?> = previousCompetingDeferred ?: run {
        val deferred: CompletableDeferred<ApiFetcher.ApiResponse?> = CompletableDeferred()
        // Make the actual request. It completes the deferred with its response.
        // If the deferred was already cancelled, complete returns false and this response is
        // dropped.
        apiRequestCoroutineScope.launch { FetchCoroutine(deferred, this@ApiRequestManager, requestUrl)() }
        deferred
      }

      // Replace the stored requests with the current one.
      requests.clear()
      // After this the collection holds exactly one entry, which keeps the single-match assumption
      // of reuseOrCancelRequests true.
      requests += RequestUrlAndRequestDeferred(requestUrl, loadCompletedDeferred)

      loadCompletedDeferred
    }

    // Awaiting happens outside the lock so other callers can enter meanwhile. A caller whose
    // deferred was cancelled by a newer request for another URL gets a CancellationException here
    // instead of a response.
    return deferred.await()
  }

  public data class MessagingRequestParams(
    public val deviceToken: String?,
    public val appId: String?,
    public val deviceId: String?,
    public val passKey: String?
  ) {
    private object ParamsMapper {
      public fun toMap(params: MessagingRequestParams): LinkedHashMap<String, List<String>> {
        // Insertion order fixes the param order, and so the dedup key. With only deviceToken "t",
        // the map is {device_token=[t], platform=[android]}.
        val map: LinkedHashMap<String, List<String>> = linkedMapOf()

        // Null fields are left out rather than sent empty.
        params.deviceToken?.let {
          map["device_token"] = listOf(it)
        }

        params.appId?.let {
          map["app_id"] = listOf(it)
        }

        params.deviceId?.let {
          map["device_id"] = listOf(it)
        }

        params.passKey?.let {
          map["pass_key"] = listOf(it)
        }

        // Always present and always last, whatever fields are set.
        map["platform"] = listOf("android")

        return map
      }

    }

    public fun toMap(): LinkedHashMap<String, List<String>> {
      return ParamsMapper.toMap(this)
    }
  }

  /**
   * Each kind of request has its own set, so a new request only supersedes pending requests of the
   * same kind. For example, a sites request does not cancel a pending hello request.
   */
  private val helloRequests: Lazy<LinkedHashSet<RequestUrlAndRequestDeferred>> = lazy { linkedSetOf() }

  private val defaultRequests: Lazy<LinkedHashSet<RequestUrlAndRequestDeferred>> = lazy { linkedSetOf() }

  private val queryRequests: Lazy<LinkedHashSet<RequestUrlAndRequestDeferred>> = lazy { linkedSetOf() }

  private val sitesRequests: Lazy<LinkedHashSet<RequestUrlAndRequestDeferred>> = lazy { linkedSetOf() }

  private val endpointRequests: Lazy<LinkedHashSet<RequestUrlAndRequestDeferred>> = lazy { linkedSetOf() }

  private val messagingRequests: Lazy<LinkedHashSet<RequestUrlAndRequestDeferred>> = lazy { linkedSetOf() }

  private val messagingSitesRequests: Lazy<LinkedHashSet<RequestUrlAndRequestDeferred>> = lazy { linkedSetOf() }

  public data class RequestUrlAndRequestDeferred(
    public val requestUrl: String,
    public val deferred: CompletableDeferred<ApiFetcher.ApiResponse?>
  )

  public companion object {
    private fun putJoinedParams(
      params: Map<String, List<String>>,
      kgoUrlImpl: KgoUrlImpl
    ) {
      // An empty value list adds the key with a null value. ["a", "b"] is sent as "a,b".
      params.forEach { entry ->
        val vals: String? = entry.value.ifEmpty { null }?.joinToString(",")
        vals?.let { joinedVals ->
          kgoUrlImpl.addQueryParam(entry.key, joinedVals)
        } ?: run {
          kgoUrlImpl.addQueryParam(entry.key, null)
        }
      }
    }

    /**
     * Search through the [requests] collection for an active completing deferred with the same [requestUrl] provided and return it.
     * If no active request matches [requestUrl], null is returned. All other completing deferreds in [requests] are cancelled.
     * This function assumes that there's only one element in the set with the same [requestUrl].
     */
    private fun reuseOrCancelRequests(
      requestUrl: String,
      requests: MutableCollection<RequestUrlAndRequestDeferred>,
    ): CompletableDeferred<ApiFetcher.ApiResponse?>? = synchronized(requests) {
      // Only an active deferred is reused. A completed or cancelled one with the same URL leads to
      // a fresh fetch.
      val existingRequestUrlAndDeferred = requests.find { requestUrlAndDeferred ->
        requestUrlAndDeferred.requestUrl == requestUrl
      }

      // A non null result primarily signals that a previous CompletableDeferred is in the process of fetching.
      val existingActiveRequestUrlAndDeferred: RequestUrlAndRequestDeferred? = existingRequestUrlAndDeferred?.takeIf { requestUrlAndDeferred ->
        requestUrlAndDeferred.deferred.isActive
      }

      // Cancelling a deferred that has already completed has no effect, so only pending waiters
      // are affected.
      requests
        .filterNot { requestUrlAndDeferred ->
          requestUrlAndDeferred == existingActiveRequestUrlAndDeferred
        }
        .forEach { requestUrlAndRequestDeferred ->
          val deferred: CompletableDeferred<ApiFetcher.ApiResponse?> = requestUrlAndRequestDeferred.deferred
          deferred.cancel()
        }

      // Since the deferred is the referent pointing to the completing deferred, we can reuse it directly, without any deep clone.
      existingActiveRequestUrlAndDeferred?.deferred
    }

    /**
     * Helper for parsing the response that comes from an endpoint.
     *
     * The JSON is first parsed for an error; if there is none, the hashes are parsed.
     * Only if parsing succeeds is the endpoint response created.
     * If the JSON can't be parsed, the result is an error.
     *
     * @param responseJson The JSON [String] response from the Server.
     * @param getEndpointApiResponse Creates the endpoint response from the JSON [String].
     * @return The parsing result together with the endpoint response, which is null unless parsing succeeded.
     */
    public fun <ResponseT> parseEndpointResponse(
      responseJson: String,
      getEndpointApiResponse: (String) -> ResponseT?,
    ): ApiResponse<ResponseT?> {
      val parsingResult: ApiResult = try {
        val json: JsonNode = responseJson.parseJson()
        // A server error in the JSON takes precedence. Hashes are parsed only when parseError
        // returns null.
        ApiResult.ApiResultParser.parseError(
          json
        ) ?: ApiResult.ApiResultParser.parseHashes(json)
      } catch (e: Exception) {
        // Exceptions from parsing the JSON, reading the error or reading the hashes all become an
        // Error result instead of propagating.
        ApiResult.Error(ExceptionBridgeError.fromJSONException(e))
      }
      // The when needs no else branch, so Success and Error cover every ApiResult.
      // getEndpointApiResponse runs outside the try, so its exceptions reach the caller. It
      // receives the raw string, not the parsed node.
      val response: ResponseT? = when (parsingResult) {
        is ApiResult.Success -> getEndpointApiResponse(
          responseJson
        )
        is ApiResult.Error -> null
      }

      return ApiResponse(
        generalApiResponse = parsingResult,
        endpointDataResponse = response
      )
    }
  }
}
