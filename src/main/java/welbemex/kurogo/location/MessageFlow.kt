package welbemex.kurogo.location

import api.sites.LocateSiteApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the responses that carry a message to show.
internal val Flow<LocateSiteApiResponse>.messageFlow: Flow<LocateSiteApiResponse>
    get() = MessageFlow(this)

/**
 * Each collect call starts a new collection of the upstream flow and filters it through
 * MessageFilterCollector.
 */
internal class MessageFlow(
    private val flow: Flow<LocateSiteApiResponse>
) : Flow<LocateSiteApiResponse> {
    override suspend fun collect(collector: FlowCollector<LocateSiteApiResponse>) {
        flow.collect(MessageFilterCollector(collector))
    }
}
