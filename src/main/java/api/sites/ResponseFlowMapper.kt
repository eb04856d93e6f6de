/*
 * Maps a flow of raw response strings to locate-site responses by handing each string to the
 * repository's updateResponseState with LocateSiteResponseParser.
 */
package api.sites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.ApiSessionRepository

class ResponseFlowMapper(
    private val upstream: Flow<String>,
    private val repository: ApiSessionRepository,
) : Flow<LocateSiteApiResponse> {
    override suspend fun collect(collector: FlowCollector<LocateSiteApiResponse>) =
        upstream.collect(ResponseCollector(collector, repository))


    class ResponseCollector(
        private val collector: FlowCollector<LocateSiteApiResponse>,
        private val repository: ApiSessionRepository,
    ) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            val result = repository.updateResponseState(value, LocateSiteResponseParser)
            // Strings whose result carries no payload are dropped, so downstream may see fewer
            // items than upstream sends.
            result.endpointDataResponse?.let { collector.emit(it) }
        }
    }
}
