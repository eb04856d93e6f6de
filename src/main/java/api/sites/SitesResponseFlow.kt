/*
 * Turns raw response strings into sites responses, passing each through the repository's
 * updateResponseState with SitesJsonParser and forwarding only non-null payloads.
 */
package api.sites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.ApiSessionRepository

class SitesResponseFlow(
    private val upstream: Flow<String>,
    private val repository: ApiSessionRepository,
) : Flow<SitesApiResponse> {
    override suspend fun collect(collector: FlowCollector<SitesApiResponse>) =
        upstream.collect(SitesResponseCollector(collector, repository))

    class SitesResponseCollector(
        private val collector: FlowCollector<SitesApiResponse>,
        private val repository: ApiSessionRepository,
    ) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            // Collection is sequential, so each string is parsed and forwarded before the next one
            // is taken.
            val result = repository.updateResponseState(value, SitesJsonParser)
            result.endpointDataResponse?.let { collector.emit(it) }
        }
    }
}
