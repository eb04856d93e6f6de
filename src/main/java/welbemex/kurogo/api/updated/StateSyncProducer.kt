/*
 * Turns an API session's repository flows into a single stream of HelloEvent values sent through a
 * producer scope. produce checks connectivity and replays any stored response. It then launches
 * child coroutines that react to loading flags, null responses, hash changes and new requests,
 * while its closing collectLatest on updateFlow keeps it suspended. Each fetch goes through
 * collectAndSend, which requests the page and ends in Done or OnContentLoadedLambda.
 * JsonResponseParser turns fetched JSON into a HelloApiResponse.
 */
package welbemex.kurogo.api.updated

import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import welbemex.kurogo.extensions.parseJson
import api.sites.Done
import api.sites.ErrorResponseFilter
import api.sites.LoadedJson
import api.sites.HelloEvent
import api.sites.NullOnlyCollector
import api.sites.OnContentErrorLambda
import api.sites.OnContentLoadedLambda
import api.sites.ResourceFailure

class StateSyncProducer(private val model: ApiSessionRepository) {

    /**
     * Keys responses by the pair of deploy hash and login hash, so a change in either one counts
     * as a new state.
     */
    object DistinctKeyMapper : (ApiResult.Success) -> Pair<String?, String?> {
        override fun invoke(state: ApiResult.Success): Pair<String?, String?> {
            return Pair(state.deployHash, state.loginHash)
        }
    }

    suspend fun produce(scope: ProducerScope<HelloEvent<HelloApiResponse>>) {
        model.requireInternetConnection()

        // A stored response is sent before any network work, so collectors see cached data first.
        // Nothing is sent when storage returns null.
        val initialJson = model.storage.get("helloResponseJson", ResponseParserLambda)
        if (initialJson != null) {
            scope.send(Done(initialJson))
        }

        scope.launch {
            // Only true values pass. If true arrives again while a send is suspended,
            // collectLatest cancels that send so failures don't queue up.
            model.loadingState.filter { loading -> loading }.collectLatest {
                scope.send(ResourceFailure<HelloApiResponse>())
            }
        }

        scope.launch {
            model.apiResponseState.collect(
                NullOnlyCollector(FlowCollector { state ->
                    val requestName = model.siteRequestRepository.updateFlow.first().name
                    // The emitted state is ignored; the current request name is read fresh from
                    // updateFlow and refetched.
                    collectAndSend(scope, model, requestName, emptyMap())
                })
            )
        }

        scope.launch {
            // drop(1) skips the first hash pair, so the initial response causes no refetch. Only
            // later changes to the deploy or login hash do.
            model.nonNullResponses.distinctUntilChangedBy(DistinctKeyMapper).drop(1).collectLatest { state ->
                val requestName = model.siteRequestRepository.updateFlow.first().name
                collectAndSend(scope, model, requestName, emptyMap())
            }
        }

        scope.launch {
            model.newRequests.collect(ErrorResponseFilter(FlowCollector { site ->
                val remainingParams = site.params?.let { model.dropNullValues(it) } ?: emptyMap()
                // collectLatest cancels the running fetch whenever updateFlow emits again.
                model.siteRequestRepository.updateFlow.collectLatest(ApiFetchProducer(scope, remainingParams, model)::invoke)
            }))
        }

        // This collect keeps produce suspended; the collectors above run as children of the
        // producer scope.
        model.siteRequestRepository.updateFlow.collectLatest { update ->
            model.loadingState.value = true
            // Setting loadingState to true just above also wakes the first launched collector,
            // which sends a ResourceFailure.
            val requestName = update.name
            collectAndSend(scope, model, requestName, emptyMap())
        }
    }

    companion object {
        object JsonResponseParser : (String) -> HelloApiResponse? {
            override fun invoke(jsonString: String): HelloApiResponse? {
                val json = jsonString.parseJson()
                // The command is checked as hello before the response field is read.
                UnexpectedCommandException.CommandChecker.check(json, "hello")
                val responseElement = json["response"]
                return HelloApiResponse.HelloApiResponseParser.parse(responseElement)
            }
        }

        /** Sends the loading states for one request, then the parsed state or a failure. */
        suspend fun collectAndSend(
            scope: ProducerScope<HelloEvent<HelloApiResponse>>,
            model: ApiSessionRepository,
            site: String,
            params: Map<String, List<String>>
        ) {
            scope.send(OnContentErrorLambda())
            val json = model.requestPage(site, params)
            // A missing page skips parsing and ends with OnContentLoadedLambda.
            if (json == null) {
                scope.send(OnContentLoadedLambda())
                return
            }
            // Raw JSON is sent before parsing, so collectors get it even when parsing yields no
            // state.
            scope.send(LoadedJson(json))
            // A null endpointDataResponse ends the request the same way a missing page does.
            val state = model.updateResponseState(json, JsonResponseParser).endpointDataResponse
            if (state != null) {
                scope.send(Done(state))
            } else {
                scope.send(OnContentLoadedLambda())
            }
        }
    }
}
