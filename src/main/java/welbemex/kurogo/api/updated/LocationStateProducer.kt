/*
 * Streams site lists into a producer scope. Each new deploy hash among the session's successful
 * responses restarts a watch of the shared hello state's base URL. Each non-null URL triggers a
 * site fetch with location parameters, and the result is sent downstream. collectLatest at both
 * levels cancels an in-flight fetch once a newer deploy hash or URL arrives.
 */
package welbemex.kurogo.api.updated

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull

class LocationStateProducer(
    private val owner: ApiSessionRepository
) {

    suspend fun ProducerScope<String?>.collect() {
        // Only a change of deploy hash restarts the session collector; repeated hashes are
        // skipped.
        owner.nonNullResponses.distinctUntilChangedBy { it.deployHash }.collectLatest {
            SessionCollector(this, owner).collect(it)
        }
    }

    internal class SessionCollector(
        private val stage: ProducerScope<String?>,
        private val owner: ApiSessionRepository
    ) {
        suspend fun collect(success: ApiResult.Success) {
            val source = owner.sharedState
            MappedUserIdFlow(source).filterNotNull().collectLatest {
                FetchWithLocation(stage, owner).fetch(it)
            }
        }

        internal class FetchWithLocation(
            private val stage: ProducerScope<String?>,
            private val owner: ApiSessionRepository
        ) {

            suspend fun fetch(baseUrl: String) {
                // No location yields an empty map, so the fetch still goes ahead without location
                // parameters.
                val locationParams = owner.locationProviderLazy.value.getLocation()?.let {
                    owner.locationParams(it)
                } ?: emptyMap()
                val response = owner.apiClient.fetchSites(
                    baseUrl,
                    locationParams
                )
                stage.send(response)
            }
        }

        internal class MappedUserIdFlow(
            private val source: StateFlow<HelloApiResponse?>
        ) : Flow<String?> {

            override suspend fun collect(collector: FlowCollector<String?>) {
                val mapper = UserIdMapper(collector)
                source.collect(mapper)
            }

            internal class UserIdMapper(
                private val downstream: FlowCollector<String?>
            ) : FlowCollector<HelloApiResponse?> {
                override suspend fun emit(value: HelloApiResponse?) {
                    // A null response maps to a null URL, which filterNotNull drops; two distinct
                    // responses that share a URL each emit it and trigger a refetch.
                    val baseUrl = value?.baseUrl
                    downstream.emit(baseUrl)
                }
            }
        }
    }

}
