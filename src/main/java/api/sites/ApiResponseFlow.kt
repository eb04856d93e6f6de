/*
 * Adapts a flow of raw response strings into site config responses: each string goes through the
 * repository's updateResponseState with a fresh SiteConfigParser, and only non-null payloads reach
 * the downstream collector.
 */
package api.sites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.ApiSessionRepository

class ApiResponseFlow(
    private val upstream: Flow<String>,
    private val repository: ApiSessionRepository,
) : Flow<SiteConfigApiResponse> {
    override suspend fun collect(collector: FlowCollector<SiteConfigApiResponse>) =
        upstream.collect(ApiResponseCollector(collector, repository))

    class ApiResponseCollector(
        private val collector: FlowCollector<SiteConfigApiResponse>,
        private val repository: ApiSessionRepository,
    ) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            // A new SiteConfigParser is built for each string, bound to the same repository that
            // updates the response state.
            val result = repository.updateResponseState(value, SiteConfigParser(repository))
            result.endpointDataResponse?.let { collector.emit(it) }
        }
    }
}
