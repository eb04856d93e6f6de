package welbemex.kurogo.api.updated

import android.content.Context

import app.url.KgoUrl
import device.KurogoDevice
import app.errorhandling.ContentRequestErrorHandler
import app.login.LoginState
import app.login.LoginUrlWithOverride
import providers.CreateLocationRepository
import providers.GetApiResponseRepository
import providers.GetCommunicateToken
import providers.RequireInternetConnection
import app.resources.ResourceProvider
import sites.SiteRequestRepository
import sites.SiteRequestUpdate

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import welbemex.kurogo.location.LocationRepository2
import welbemex.kurogo.location.LocationRequestConfig
import welbemex.kurogo.location.LocationResult2
import welbemex.kurogo.location.LocationSource

import session.ApiResponse
import api.sites.HelloRequest
import api.sites.LocateSiteApiResponse
import api.sites.MessagingRegistrationResponse
import session.PageRequest
import session.ResultWrapper
import api.sites.SiteConfigApiResponse
import api.sites.SitesApiResponse

/**
 * Coordinates page API requests and exposes their responses as flows.
 */
class ApiSessionRepository(
    context: Context,
    coroutineScope: GlobalScope,
    resourceProvider: ResourceProvider,
    apiRequestRunner: ApiRequestRunner,
    locationProviderForLocateSite: LocationSource,
    siteRequestRepository: SiteRequestRepository,
    loginUrlWithOptionalOverriddenReturnUrl: MutableStateFlow<LoginUrlWithOverride>,
    newRequests: MutableSharedFlow<PageRequest>,
    pageStateChangeGarleLixKgoUrl: MutableSharedFlow<KgoUrl>,
    createLocationRepository: CreateLocationRepository,
    contentRequestErrorHandler: ContentRequestErrorHandler,
    getApiResponseRepository: GetApiResponseRepository,
    requireInternetConnection: RequireInternetConnection,
    getCommunicateToken: GetCommunicateToken
) {
    data class LatLong(val latitude: String, val longitude: String)

    data class OldAndNewHello(val old: HelloApiResponse?, val new: HelloApiResponse?)

    var loginResponse: LoginApiResponse? = null

    /** Request currently in flight; requests for the same URL wait for its result. */
    var pendingRequest: HelloRequest? = null

    val scope: CoroutineScope = coroutineScope
    val resourceProvider: ResourceProvider = resourceProvider
    val apiRequestRunner: ApiRequestRunner = apiRequestRunner
    val locationProviderForLocateSite: LocationSource = locationProviderForLocateSite
    val siteRequestRepository: SiteRequestRepository = siteRequestRepository
    val loginUrlWithOptionalOverriddenReturnUrl: Flow<LoginUrlWithOverride> = loginUrlWithOptionalOverriddenReturnUrl
    val newRequests: Flow<PageRequest> = newRequests
    val pageStateChangeGarleLixKgoUrl: Flow<KgoUrl> = pageStateChangeGarleLixKgoUrl
    val createLocationRepository: (LocationRequestConfig, Long) -> LocationRepository2 = createLocationRepository
    val contentRequestErrorHandler: ContentRequestErrorHandler = contentRequestErrorHandler
    val getApiResponseRepository: () -> ApiResponseRepository = getApiResponseRepository
    val requireInternetConnection: suspend () -> Unit = requireInternetConnection
    val getCommunicateToken: suspend () -> String = getCommunicateToken

    /**
     * Only the application context is held, so no shorter-lived context is kept alive by this
     * repository.
     */
    val appContext: Context = context.applicationContext
    val apiClientLazy = lazy { ApiRequestManager(apiRequestRunner, resourceProvider) }
    val storageLazy = lazy { getApiResponseRepository() }

    val defaultParams: Map<String, List<String>> =
        mapOf("_kgourl_capabilities" to listOf("tab_bar", "viewinsettings"))
    val lazyDefaults = lazy { LocationRequestConfig() }
    /**
     * The location repository is created with the default config and 0L, and only on first use.
     */
    val locationProviderLazy = lazy { createLocationRepository(lazyDefaults.value, 0L) }

    /** Last general API response, restored from storage on start. */
    val apiResponseState: MutableStateFlow<ApiResult?> = MutableStateFlow(
        storage.get("generalApiResponseKey", ParseResultLambda) as ApiResult?
    )
    val nonNullResponses: Flow<ApiResult.Success> = apiResponseState.map { it as? ApiResult.Success }.filterNotNull()

    val apiResponseStates: StateFlow<ApiResult?> =
        apiResponseState.stateIn(scope, SharingStarted.Eagerly, apiResponseState.value)

    init {
        // Every successful general response is persisted under the same key that apiResponseState
        // is restored from.
        scope.launch {
            nonNullResponses.collect { result ->
                storage.put("generalApiResponseKey", result)
            }
        }

        scope.launch {
            // Any error response clears the stored override URL.
            apiResponseState.filterIsInstance<ApiResult.Error>().collect {
                storage.removeOverrideUrl()
            }
        }
    }

    val pageStateSource: Flow<String?> = pageStateChangeGarleLixKgoUrl.map { it.absoluteUrl }

    /** Whether a page request is in flight. */
    val loadingState = MutableStateFlow(false)

    /** Hello results for each new page request. */
    val channelResults: Flow<ResultWrapper<HelloApiResponse>> = channelFlow {
        newRequests.collect { request ->
            loadingState.value = true
            val json = requestPage(request.url, dropNullValues(request.params))
            send(ResultWrapper(json?.let { HelloApiResponse.parse(it) }))
        }
    }.onEach { result ->
        if (result.value == null) {
            // A null result means the fetch or parse gave nothing. It suspends here until the
            // connection check returns, before the result moves downstream.
            requireInternetConnection()
        }
    }

    val sharedEvents: SharedFlow<HelloApiResponse?> = channelResults
        .map { it.value }
        .onEach { loadingState.value = false }
        .shareIn(scope, SharingStarted.Lazily, 1)

    val sharedState: StateFlow<HelloApiResponse?> = sharedEvents.stateIn()

    val urlEvents: Flow<String?> = channelFlow { pageStateSource.collect { send(it) } }

    /** Cached menus, then menus fetched for each URL event. */
    val mergedEvents: Flow<MenusApiResponse> = merge(
        flow {
            // The stored menus are emitted before any fetch, so mergedState is not null while
            // waiting for the network.
            storage.menus?.let { emit(it) }
        },
        urlEvents.filterNotNull()
            .map { url -> requestPage(url, emptyMap())?.let { MenusApiResponse.parse(it) } }
            .filterNotNull()
            .onEach { storage.menus = it }
    )
    val mergedState: StateFlow<MenusApiResponse?> = mergedEvents.stateIn()
    val stateViewA = mergedState.map { it?.primary }
    val stateViewB = mergedState.map { it?.secondary }

    val channelUrls: Flow<String?> = channelFlow { sharedState.collect { send(it?.siteConfigUrl) } }
    val mergedUrlEvents: Flow<SiteConfigApiResponse> = merge(
        channelUrls.filterNotNull()
            .map { url -> requestPage(url, emptyMap())?.let { SiteConfigApiResponse.parse(it) } }
            .filterNotNull()
            .onEach { }
    )
    val urlState: StateFlow<SiteConfigApiResponse?> = mergedUrlEvents.stateIn()

    val channelEvents: Flow<String?> = channelFlow { sharedState.collect { send(it?.sitesUrl) } }

    /** Cached sites, then sites fetched for each URL from the hello response. */
    val mergedChannelEvents: Flow<SitesApiResponse> = merge(
        flow {
            storage.sites?.let { emit(it) }
        },
        channelEvents.filterNotNull()
            .map { url -> requestPage(url, emptyMap())?.let { SitesApiResponse.parse(it) } }
            .filterNotNull()
            .onEach { storage.sites = it }
    )
    /**
     * Eager, so the sites fetch starts at construction even with no subscriber.
     */
    val channelState: StateFlow<SitesApiResponse?> = mergedChannelEvents.stateIn(lazily = false)

    val channelSignals: Flow<String?> = channelFlow { sharedState.collect { send(it?.locateSiteUrl) } }
    val mergedSignals: Flow<LocateSiteApiResponse> = merge(
        flow {
            storage.locateSite?.let { emit(it) }
        },
        channelSignals.filterNotNull()
            .map { url -> requestPage(url, emptyMap())?.let { LocateSiteApiResponse.parse(it) } }
            .filterNotNull()
            .onEach { storage.locateSite = it }
    )
    val signalState: StateFlow<LocateSiteApiResponse?> = mergedSignals.stateIn()

    val mergedBridge: Flow<MessagingRegistrationResponse> = merge(
        flow {
            storage.messagingRegistration?.let { emit(it) }
        },
        sharedState.filterNotNull()
            .map { it.messagingRegistrationUrl }
            .filterNotNull()
            .map { url -> requestPage(url, emptyMap())?.let { MessagingRegistrationResponse.parse(it) } }
            .filterNotNull()
            .onEach { storage.messagingRegistration = it }
    )
    /**
     * Eager for the same reason, so messaging registration runs without a subscriber.
     */
    val bridgeState: StateFlow<MessagingRegistrationResponse?> = mergedBridge.stateIn(lazily = false)

    val filteredUnits: Flow<Unit> = siteRequestRepository.updateFlow
        .map { it as? SiteRequestUpdate.Completed }
        .map { update -> update?.let { requestPage(it.url, emptyMap()) } }
        .map { json -> json?.let { updateResponseState(it, ParseResultLambda); Unit } }
        .filterNotNull()
    /**
     * Eager, so completed site requests are handled as soon as the repository exists.
     */
    val unitState: StateFlow<Unit?> = filteredUnits.stateIn(lazily = false)

    val viewState: StateFlow<LoginState> = channelFlow<LoginState> {
        loginUrlWithOptionalOverriddenReturnUrl.collect { send(LoginState.from(it)) }
    }.stateIn(scope, SharingStarted.Lazily, LoginState.Idle)

    val loginResponses: StateFlow<LoginApiResponse?> = viewState
        .map { it as? LoginState.LoggedIn }
        .map { it?.response }
        .stateIn()

    /** Login responses that differ from the one of the previous hello. */
    val newLoginResponses: Flow<LoginApiResponse> = sharedEvents.filterNotNull()
        .runningFold(OldAndNewHello(null, null)) { previous, hello -> OldAndNewHello(previous.new, hello) }
        .map { (old, new) -> new?.loginResponse?.takeIf { it != old?.loginResponse } }
        .onEach { if (it != null) loginResponse = it }
        .filterNotNull()

    val apiClient: ApiRequestManager
        get() = apiClientLazy.value

    val storage: ApiResponseRepository
        get() = storageLazy.value

    /**
     * Requests [url] with the default, last known location and given [params].
     *
     * A request for the URL already in flight is not repeated; its result is awaited instead.
     */
    private suspend fun requestPage(url: String, params: Map<String, List<String>>): String? {
        // A concurrent call for the same URL suspends on the in-flight request's deferred instead
        // of fetching again. Only one request is tracked, so a call for a different URL replaces
        // it and starts its own fetch.
        val request = pendingRequest?.takeIf { it.uri == url } ?: run {
            val result = CompletableDeferred<String?>()
            val newRequest = HelloRequest(url, result)
            pendingRequest = newRequest

            // With no last location, the location params map is empty, so the request carries no
            // lat/lon keys at all.
            val locationParams = locationProviderLazy.value.lastLocation()?.let { locationParams(it) } ?: emptyMap()
            val response: String? = try {
                // On duplicate keys the later map wins, so caller params override the location
                // params, which override the defaults.
                val responseResult = apiClient.fetchHello(url, defaultParams + locationParams + params)
                if (responseResult != null) {
                    // When present, the device header replaces the shared KurogoDevice id on every
                    // successful fetch.
                    val device = headerValue(responseResult.headers, "X-Kurogo-Device")
                    if (device != null) {
                        KurogoDevice.id = device
                    }
                    responseResult.responseJson
                } else {
                    null
                }
            } catch (e: Throwable) {
                // The error is reported in a separate coroutine, and the request still completes
                // with null so that waiting callers resume.
                scope.launch { contentRequestErrorHandler.handleError(e, null) }
                null
            }

            if (response == null) {
                result.complete(null)
            } else {
                val generalResponse = apiClient.parseEndpointResponse(response, LoginResponseParser).generalApiResponse
                // On error 9, retry with the current location
                if (generalResponse is ApiResult.Error && generalResponse.kurogoError.code == 9) {
                    result.complete(fetchPageJson(url, params))
                } else {
                    result.complete(response)
                }
            }

            // Cleared only after the deferred is completed, so later callers for this URL start a
            // new fetch instead of reusing the finished one.
            pendingRequest = null
            newRequest
        }
        return request.completableDeferred.await()
    }

    /** Fetches a JSON URL with the current location, suppressing and reporting any errors. */
    suspend fun fetchPageJson(url: String, params: Map<String, List<String>>): String? {
        val locationResult = locationProviderLazy.value.currentLocation()
        val locationParams = locationParams(locationResult)

        return try {
            val responseResult = apiClient.fetchHello(url, defaultParams + locationParams + params)
            if (responseResult != null) {
                val device = headerValue(responseResult.headers, "X-Kurogo-Device")
                if (device != null) {
                    KurogoDevice.id = device
                }
                responseResult.responseJson
            } else {
                null
            }
        } catch (error: Throwable) {
            scope.launch {
                contentRequestErrorHandler.handleError(error, null)
            }
            null
        }
    }

    private fun headerValue(headers: Map<String, List<String>>?, headerKey: String): String? =
        headers?.get(headerKey)?.firstOrNull()

    /**
     * Location query parameters.
     *
     * Without a successful location result, "@" is used for both latitude and longitude.
     */
    private fun locationParams(location: LocationResult2?): Map<String, List<String>> {
        val latLong = if (location is LocationResult2.Success) {
            LatLong(location.location.latitude.toString(), location.location.longitude.toString())
        } else {
            // Used when the location result is not a Success, so the server still receives both
            // keys.
            LatLong("@", "@")
        }
        return mapOf(
            "_kgourl_lat" to listOf(latLong.latitude),
            "_kgourl_lon" to listOf(latLong.longitude)
        )
    }

    /** Parses [body] with [parser] and publishes its general response to [apiResponseState]. */
    private fun updateResponseState(body: String, parser: Function1<*, *>): ApiResponse {
        val response = apiClient.parseEndpointResponse(body, parser)
        apiResponseState.value = response.generalApiResponse
        return response
    }

    /** Drops the `null` values from each list. */
    private fun dropNullValues(map: Map<String, List<String?>>): Map<String, List<String>> =
        map.mapValues { it.value.filterNotNull() }

    /**
     * Lazy sharing starts on the first subscriber, and eager sharing starts immediately. Both
     * start from null.
     */
    private fun <T> Flow<T>.stateIn(lazily: Boolean = true): StateFlow<T?> =
        stateIn(scope, if (lazily) SharingStarted.Lazily else SharingStarted.Eagerly, null)
}
