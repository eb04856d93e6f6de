/*
 * Each string from a CommandResultFlow is fed into the session's response state with a parser that
 * ignores the body. The flow emits Unit whenever the updated state carries an
 * endpointDataResponse.
 */
package api.sites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.ApiSessionRepository

class SiteLinkFlow(
    private val source: CommandResultFlow,
    private val site: ApiSessionRepository,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(SiteLinkCollector(collector, site))
    }

    private class SiteLinkCollector(
        private val collector: FlowCollector<Unit>,
        private val site: ApiSessionRepository,
    ) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            // An input whose update leaves endpointDataResponse null produces no emission, so
            // collectors can see fewer items than the source sends.
            site.updateResponseState(
                body = value,
                parser = NoOpStringConsumer,
            ).endpointDataResponse?.let { collector.emit(it) }
        }
    }
}
