/*
 * Streams locate-site API responses into a producer channel, driven by continuous location
 * updates. collect runs two listeners at once: a coroutine launched in the channel's scope handles
 * each new locate-site request using the current shared state and the request's parameters, while
 * the calling coroutine handles each non-null shared state with no extra parameters. Both paths go
 * through collectLocationUpdates, which acts only when the state enables the
 * continuous-geolocation capability, and then sends one endpoint fetch result per observed
 * location.
 */
package api.sites

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import welbemex.kurogo.api.updated.ApiSessionRepository
import welbemex.kurogo.api.updated.HelloApiResponse
import welbemex.kurogo.location.LocationRequestConfig

internal class ContinuousLocationCollector(
    private val viewModel: ApiSessionRepository,
) {
    suspend fun collect(locateSiteChannel: ProducerScope<String?>) {
        locateSiteChannel.launch {
            val collector = FlowCollector<LocateSiteApiRequest> { request ->
                val currentState = viewModel.sharedState.value
                // Requests that arrive before any shared state exists are dropped, not queued.
                if (currentState != null) {
                    val requestParams =
                        request.params?.let { viewModel.dropNullValues(it) }
                            ?: emptyMap()
                    collectLocationUpdates(
                        viewModel,
                        locateSiteChannel,
                        currentState,
                        requestParams
                    )
                }
            }
            viewModel.newRequests
                .collect(InstanceFilterCollector(collector))
        }

        val stateCollector = FlowCollector<HelloApiResponse> { state ->
            collectLocationUpdates(
                viewModel = viewModel,
                locateSiteChannel = locateSiteChannel,
                state = state,
                requestParams = emptyMap()
            )
        }

        // Suspends for as long as shared state keeps emitting, while the launched request listener
        // runs alongside it.
        viewModel.sharedState.filterNotNull().collect(stateCollector)
    }

    private suspend fun collectLocationUpdates(
        viewModel: ApiSessionRepository,
        locateSiteChannel: ProducerScope<String?>,
        state: HelloApiResponse,
        requestParams: Map<String, List<String>>,
    ) {
        val capabilities = state.capabilities
        for (capability in capabilities) {
            // Only the first enabled match is used, and the return below ends the scan once its
            // location flow completes.
            if (capability.capabilityName == "continuous-geolocation" && capability.isEnabled) {
                val locationFlow = viewModel.locationProviderForLocateSite
                    .observeLocations(viewModel.lazyDefaults.value)
                    .filterNotNull()

                locationFlow.collect { result ->
                    val locateSiteApiEndpoint = state.apiEndpoints?.locateSite

                    // On a key clash the request parameters win, because map plus keeps the
                    // right-hand value.
                    locateSiteChannel.send(
                        viewModel.apiClient
                            .fetchEndpoint(
                                locateSiteApiEndpoint,
                                LinkedHashMap(viewModel.locationParams(result) + requestParams)
                            )
                    )
                }

                return
            }
        }
    }
}
