package welbemex.kurogo.api.updated

import android.content.Context

import app.url.KgoUrl
import device.KurogoDevice
import app.errorhandling.ContentRequestErrorHandler
import app.http.PageRepository
import app.login.LoginState
import app.login.LoginUrlWithOptionalOverriddenReturnUrl
import app.resources.ResourceProvider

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

import api.sites.ApiRequest
import api.sites.ApiResponse
import api.sites.ApiResponseFlow
import api.sites.CommandResultFlow
import api.sites.ContinuousLocationCollector
import api.sites.CoroutineScopeFactory
import api.sites.DefaultLocationConfig
import api.sites.Done
import api.sites.HelloEvent
import api.sites.HelloRequest
import api.sites.HelloResponseHandler
import api.sites.LocateSiteApiResponse
import api.sites.LocateSiteLogger
import api.sites.LocateSiteResponseFlow
import api.sites.LocationLookup
import api.sites.LoginStateFlow
import api.sites.MessagingRegistrationCollector
import api.sites.MessagingRegistrationResponse
import api.sites.NoOpAction
import api.sites.NoOpStringConsumer
import api.sites.PrimaryFieldFlow
import api.sites.RegistrationParser
import api.sites.ResponseFlowMapper
import api.sites.SecondaryFieldFlow
import api.sites.SiteConfigApiResponse
import api.sites.SiteInfoFlow
import api.sites.SiteLinkFlow
import api.sites.SiteNavigationJsonSerializer
import api.sites.SiteTitleFlow
import api.sites.SitesApiResponse
import api.sites.SitesJsonEmitter
import api.sites.SitesResponseCacheLambda
import api.sites.SitesResponseFlow
import api.sites.TypeFilteredFlow
import api.sites.saveUrlCoroutine

/**
 * Coordinates page API requests and exposes their responses as flows.
 */
class ApiSessionRepository(
    context: Context,
    coroutineScope: CoroutineScope,
    resourceProvider: ResourceProvider,
    apiRequestRunner: ApiFetcher,
    locationProviderForLocateSite: LocationSource,
    siteRequestRepository: PageRepository,
    loginUrlWithOptionalOverriddenReturnUrl: MutableStateFlow<LoginUrlWithOptionalOverriddenReturnUrl?>,
    newRequests: MutableSharedFlow<ApiRequest>,
    pageStateChangeGarleLixKgoUrl: MutableSharedFlow<KgoUrl>,
    createLocationRepository: (LocationRequestConfig, Long) -> LocationRepository2,
    contentRequestErrorHandler: ContentRequestErrorHandler,
    getApiResponseRepository: () -> PreferencesCache,
    requireInternetConnection: suspend () -> Unit,
    getCommunicateToken: suspend () -> String?
) {
    data class LatLong(val latitude: String, val longitude: String)

    data class OldAndNewHello(val old: HelloApiResponse?, val new: HelloApiResponse?)

    var loginResponse: LoginApiResponse? = null

    /** Request currently in flight; requests for the same URL wait for its result. */
    var pendingRequest: HelloRequest? = null

    val scope: CoroutineScope = coroutineScope
    val resourceProvider: ResourceProvider = resourceProvider
    val apiRequestRunner: ApiFetcher = apiRequestRunner
    val locationProviderForLocateSite: LocationSource = locationProviderForLocateSite
    val siteRequestRepository: PageRepository = siteRequestRepository
    val loginUrlWithOptionalOverriddenReturnUrl: Flow<LoginUrlWithOptionalOverriddenReturnUrl?> = loginUrlWithOptionalOverriddenReturnUrl
    val newRequests: Flow<ApiRequest> = newRequests
    val pageStateChangeGarleLixKgoUrl: Flow<KgoUrl> = pageStateChangeGarleLixKgoUrl
    val createLocationRepository: (LocationRequestConfig, Long) -> LocationRepository2 = createLocationRepository
    val contentRequestErrorHandler: ContentRequestErrorHandler = contentRequestErrorHandler
    val getApiResponseRepository: () -> PreferencesCache = getApiResponseRepository
    val requireInternetConnection: suspend () -> Unit = requireInternetConnection
    val getCommunicateToken: suspend () -> String? = getCommunicateToken

    /**
     * Only the application context is held, so no shorter-lived context is kept alive by this
     * repository.
     */
    val appContext: Context = context.applicationContext
    val apiClientLazy = lazy(CoroutineScopeFactory(this))
    val storageLazy = lazy { getApiResponseRepository() }

    val defaultParams: Map<String, List<String>> =
        mapOf("_kgourl_capabilities" to listOf("tab_bar", "viewinsettings"))
    val lazyDefaults = lazy(DefaultLocationConfig)
    /**
     * The location repository is created with the default config, keeps a fix for five minutes,
     * and is only created on first use.
     */
    val locationProviderLazy = lazy(LocationLookup(this))

    /** Last general API response, restored from storage on start. */
    val apiResponseState: MutableStateFlow<ApiResult?> = MutableStateFlow(
        storage.get("generalApiResponseKey", ApiResultLambda)
    )
    val nonNullResponses: Flow<ApiResult.Success> = apiResponseState.map { it as? ApiResult.Success }.filterNotNull()

    val apiResponseStates: StateFlow<ApiResult?> =
        apiResponseState.stateIn(scope, SharingStarted.Eagerly, apiResponseState.value)

    init {
        // Every successful general response is persisted under the same key that apiResponseState
        // is restored from.
        scope.launch {
            ApiHashSaver(this@ApiSessionRepository).save()
        }

        scope.launch {
            // Any error response clears the stored override URL.
            apiResponseState.filterIsInstance<ApiResult.Error>().collect {
                siteRequestRepository.preferences.edit().remove("KurogoURL").apply()
            }
        }

        // Hashes a page names in its state change stand in for those of the last response.
        scope.launch {
            MenuStateCollector(this@ApiSessionRepository).collect()
        }
    }

    val pageStateSource: Flow<String?> = pageStateChangeGarleLixKgoUrl.map { it.absoluteUrl }

    /** The unread message count for the messaging tab's badge, from the last page's headers. */
    val tabBarUpdates = MutableStateFlow<Int?>(null)

    /** Whether a page request is in flight. */
    val loadingState = MutableStateFlow(false)

    /** Hello events for the current site, each new hello request and each changed hash. */
    val channelResults: Flow<HelloEvent<HelloApiResponse>> = channelFlow<HelloEvent<HelloApiResponse>> {
        StateSyncProducer(this@ApiSessionRepository).produce(this)
    }.onEach(HelloResponseHandler(this))

    val sharedEvents: SharedFlow<HelloApiResponse?> = channelResults
        .filterIsInstance<Done<HelloApiResponse>>()
        .map { it.endpointDataResponse }
        .onEach { saveUrlCoroutine(it) }
        .shareIn(scope, SharingStarted.Lazily, 1)

    val sharedState: StateFlow<HelloApiResponse?> = sharedEvents.stateIn()

    /** Menus replies, fetched again when a menu hash changes. */
    val menusJson: Flow<String?> = channelFlow { CombinedStateProducer(this@ApiSessionRepository).produce(this) }

    /** Cached menus, then menus fetched for each URL event. */
    val mergedEvents: Flow<MenusApiResponse> = merge(
        flow {
            // The stored menus are emitted before any fetch, so mergedState is not null while
            // waiting for the network.
            storage.get("menusResponseJson", ResponseMapperLambda)?.let { emit(it) }
        },
        menusJson.filterNotNull()
            .map { json -> updateResponseState(json, MenuResponseParser).endpointDataResponse }
            .filterNotNull()
            .onEach { storage.put("menusResponseJson", it, SiteNavigationJsonSerializer) }
    )
    val mergedState: StateFlow<MenusApiResponse?> = mergedEvents.stateIn()
    val userMenuResponses = PrimaryFieldFlow(mergedState)
    val navigationMenuResponses = SecondaryFieldFlow(mergedState)

    /** Site config replies, fetched again when the site config hash changes. */
    val siteConfigJson: Flow<String?> = channelFlow { RequestStateProducer(this@ApiSessionRepository).produce(this) }
    val mergedUrlEvents: Flow<SiteConfigApiResponse> = merge(
        ApiResponseFlow(siteConfigJson.filterNotNull(), this)
            .onEach(NoOpAction()::invoke)
    )
    val urlState: StateFlow<SiteConfigApiResponse?> = mergedUrlEvents.stateIn()

    /** Sites replies for the site of each hello, fetched again when the deploy hash changes. */
    val channelEvents: Flow<String?> = channelFlow { LocationStateProducer(this@ApiSessionRepository).run { collect() } }

    /** Cached sites, then sites fetched for each URL from the hello response. */
    val mergedChannelEvents: Flow<SitesApiResponse> = merge(
        flow {
            SitesJsonEmitter(this@ApiSessionRepository)(this)
        },
        SitesResponseFlow(channelEvents.filterNotNull(), this)
            .onEach(SitesResponseCacheLambda(this))
    )
    /**
     * Eager, so the sites fetch starts at construction even with no subscriber.
     */
    val channelState: StateFlow<SitesApiResponse?> = mergedChannelEvents.stateIn(lazily = false)

    /** Locate-site replies for each location, while the hello enables continuous geolocation. */
    val channelSignals: Flow<String?> = channelFlow { ContinuousLocationCollector(this@ApiSessionRepository).collect(this) }
    val mergedSignals: Flow<LocateSiteApiResponse> = merge(
        flow(LocateSiteResponseFlow(this)),
        ResponseFlowMapper(channelSignals.filterNotNull(), this)
            .onEach(LocateSiteLogger(this))
    )
    val signalState: StateFlow<LocateSiteApiResponse?> = mergedSignals.stateIn()

    val mergedBridge: Flow<MessagingRegistrationResponse> = merge(
        flow {
            storage.get("messagingRegistrationResponseJson", RegistrationParser::parse)?.let { emit(it) }
        },
        SiteTitleFlow(SiteInfoFlow(sharedState.filterNotNull(), this).filterNotNull(), this)
            .onEach(MessagingRegistrationCollector(this)::collect)
    )
    /**
     * Eager for the same reason, so messaging registration runs without a subscriber.
     */
    val bridgeState: StateFlow<MessagingRegistrationResponse?> = mergedBridge.stateIn(lazily = false)

    /** The device is unregistered from the messaging service of a site the app switches away from. */
    val filteredUnits: Flow<Unit> = SiteLinkFlow(CommandResultFlow(TypeFilteredFlow(siteRequestRepository.updateFlow), this), this)
    /**
     * Eager, so app switches are handled as soon as the repository exists.
     */
    val unitState: StateFlow<Unit?> = filteredUnits.stateIn(lazily = false)

    val viewState: StateFlow<LoginState> = channelFlow<LoginState> {
        ProfileProducer(this@ApiSessionRepository).run { collect() }
    }.stateIn(scope, SharingStarted.Lazily, LoginState.Idle)

    val loginResponses: StateFlow<LoginApiResponse?> = viewState
        .map { it as? LoginState.Finished }
        .map { it?.loginApiResponse }
        .stateIn()

    /** The login response while the hello stays the same; null once it changes. */
    val newLoginResponses: Flow<LoginApiResponse?> = LoginStateFlow(
        sharedEvents.runningFold(OldAndNewHello(null, null), StateCombiner()::invoke), this
    )

    val apiClient: ApiRequestManager
        get() = apiClientLazy.value

    val storage: PreferencesCache
        get() = storageLazy.value

    /**
     * Requests [url] with the default, last known location and given [params].
     *
     * A request for the URL already in flight is not repeated; its result is awaited instead.
     */
    suspend fun requestPage(url: String, params: Map<String, List<String>>): String? {
        // A concurrent call for the same URL suspends on the in-flight request's deferred instead
        // of fetching again. Only one request is tracked, so a call for a different URL replaces
        // it and starts its own fetch.
        val request = pendingRequest?.takeIf { it.uri == url } ?: run {
            val result = CompletableDeferred<String?>()
            val newRequest = HelloRequest(url, result)
            pendingRequest = newRequest
            try {
                // With no last location, the location params map is empty, so the request carries no
                // lat/lon keys at all.
                val locationParams = locationProviderLazy.value.cachedLocation()?.let { locationParams(it) } ?: emptyMap()
                val response: String? = try {
                    // On duplicate keys the later map wins, so caller params override the location
                    // params, which override the defaults.
                    val responseResult = apiClient.fetchHello(url, LinkedHashMap(defaultParams + locationParams + params))
                    if (responseResult != null) {
                        // When present, the device header replaces the shared KurogoDevice id on every
                        // successful fetch.
                        val device = headerValue(responseResult.headers, "x-kurogo-device")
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

                if (response != null) {
                    val generalResponse = ApiRequestManager.parseEndpointResponse(response, NoOpStringConsumer).generalApiResponse
                    // On error 9, retry with the current location
                    if (generalResponse is ApiResult.Error && generalResponse.kurogoError.code == 9) {
                        result.complete(fetchPageJson(url, params))
                    } else {
                        result.complete(response)
                    }
                }
            } finally {
                // No response, or a failure, completes the deferred with null here, so waiting
                // callers resume.
                result.complete(null)
                // Cleared only after the deferred is completed, so later callers for this URL start a
                // new fetch instead of reusing the finished one.
                pendingRequest = null
            }
            newRequest
        }
        return request.completableDeferred.await()
    }

    /** Fetches a JSON URL with the current location, suppressing and reporting any errors. */
    suspend fun fetchPageJson(url: String, params: Map<String, List<String>>): String? {
        val locationResult = locationProviderLazy.value.getLocation()
        val locationParams = locationParams(locationResult)

        return try {
            val responseResult = apiClient.fetchHello(url, LinkedHashMap(defaultParams + locationParams + params))
            if (responseResult != null) {
                val device = headerValue(responseResult.headers, "x-kurogo-device")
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

    /** The names of [headers] are in lower case, as OkHttp's toMultimap gives them. */
    private fun headerValue(headers: Map<String, List<String>>?, headerKey: String): String? =
        headers?.get(headerKey)?.firstOrNull()

    /**
     * Location query parameters.
     *
     * Without a successful location result, "@" is used for both latitude and longitude.
     */
    fun locationParams(location: LocationResult2?): Map<String, List<String>> {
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
    fun <T> updateResponseState(body: String, parser: (String) -> T): ApiResponse<T?> {
        val response = ApiRequestManager.parseEndpointResponse(body, parser)
        apiResponseState.value = response.generalApiResponse
        return response
    }

    /** Drops the `null` values from each list. */
    fun dropNullValues(map: Map<String, List<String?>>): Map<String, List<String>> =
        map.mapValues { it.value.filterNotNull() }

    /**
     * Lazy sharing starts on the first subscriber, and eager sharing starts immediately. Both
     * start from null.
     */
    private fun <T> Flow<T>.stateIn(lazily: Boolean = true): StateFlow<T?> =
        stateIn(scope, if (lazily) SharingStarted.Lazily else SharingStarted.Eagerly, null)
}
