package app.content.stack

import app.content.PageContent
import welbemex.kurogo.content.ContentStackManipulation
import welbemex.kurogo.content.NativeContentRequest
import welbemex.kurogo.content.WebContentRequest
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.flow.stateIn

/**
 * Keeps one [ContentRequest] session per [PageContent].
 */
class ContentStateStore(private val scope: CoroutineScope) {
    /**
     * With no replay or buffer, emit suspends until the stateIn collector takes the action, so
     * actions apply one at a time in order.
     */
    val actions = MutableSharedFlow<StoreAction>()

    /** A map of each [PageContent] to its matched [ContentRequest]. */
    val state: StateFlow<Map<PageContent, ContentRequest>> = actions.runningFold(
        initial = mapOf<PageContent, ContentRequest>(),
    ) { stateMap, action ->
        when (action) {
            is StoreAction.Get -> {
                with(action.contentRequest) {
                    if (!stateMap.containsKey(this))
                    /**
                     * Either the first request for this content, or its session
                     * was cleared earlier
                     */
                        stateMap + (this to scope.createSession(this))
                    else stateMap
                }
            }

            is StoreAction.Clear -> {
                var accum = stateMap

                // Each listed session's job is cancelled before removal; requests with no session
                // are skipped, and an empty list returns the map unchanged.
                action.contentRequests.forEach { request ->
                    accum[request]?.job?.cancel()
                    accum = accum - request
                }

                accum
            }

            StoreAction.CancelAllAction -> {
                // Jobs are cancelled before the map is emptied, so later fetches build new
                // sessions.
                stateMap.forEach { (_, session) -> session.job.cancel() }
                mapOf()
            }
        }
    }
        .stateIn(
            scope,
            SharingStarted.Eagerly,
            mapOf(),
        )

    private fun CoroutineScope.createSession(contentRequest: PageContent): ContentRequest {
        // SupervisorJob() has no parent, so it replaces the store scope's job and cancelling the
        // store scope does not cancel sessions.
        var sessionScope = this + (Dispatchers.Main + SupervisorJob())
        // Name the session's coroutines after the request when it has a name
        contentRequest.metadata.name?.let { sessionScope += CoroutineName(it) }

        // With no else branch, this compiles only while web and native requests are the only
        // PageContent subtypes.
        return when (contentRequest) {
            is WebContentRequest -> WebContentSession(contentRequest, sessionScope)
            is NativeContentRequest -> GenericContentSession(contentRequest, sessionScope)
        }
    }


    /**
     * The given [request] will be added to the store if it has no session yet.
     * Returns the [ContentRequest] session matched to it.
     */
    suspend fun fetch(request: PageContent): ContentRequest {
        val matchable = when {
            /**
             * If the web request carries no stack manipulation, match against
             * its referring request when it has one.
             */
            request is WebContentRequest
                    && request.content == ContentStackManipulation.NoManipulation
            -> {
                // Such requests share the referring request's session; without a referrer they get
                // their own.
                request.referringContentRequest ?: request
            }

            else -> request
        }

        return dispatch(StoreAction.Get(matchable))
    }

    /**
     * See [StoreAction.Get].
     */
    private suspend fun dispatch(action: StoreAction.Get): ContentRequest {
        actions.emit(action)
        // Waits until the map holds the key; an existing session is returned as is, not recreated.
        return MapValueFlow(state, action.contentRequest).first()
    }
}
