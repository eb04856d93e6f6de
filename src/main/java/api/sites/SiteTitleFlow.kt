/*
 * Each raw string is turned into a MessagingRegistrationResponse, and only the
 * endpointDataResponse that the update leaves behind is forwarded.
 */
package api.sites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.ApiSessionRepository

/**
 * Each raw string is parsed with RegistrationParser, which also updates the session's
 * response state.
 */
class SiteTitleFlow(
    private val source: Flow<String>,
    private val site: ApiSessionRepository,
) : Flow<MessagingRegistrationResponse> {
    override suspend fun collect(collector: FlowCollector<MessagingRegistrationResponse>) {
        // Each collect starts a fresh collection of the source through a new wrapper.
        source.collect(SiteTitleCollector(collector, site))
    }

    private class SiteTitleCollector(
        private val collector: FlowCollector<MessagingRegistrationResponse>,
        private val site: ApiSessionRepository,
    ) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            // A string whose update leaves no endpointDataResponse is dropped silently, so
            // collectors may receive fewer items than arrive.
            site.updateResponseState(
                body = value,
                parser = RegistrationParser::parse,
            ).endpointDataResponse?.let { collector.emit(it) }
        }
    }
}
