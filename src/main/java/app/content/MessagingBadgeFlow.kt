/*
 * Turns each HelloApiResponse held by a StateFlow into a Boolean saying whether a tab with id
 * "messaging" is configured; each collect call goes through its own private collector.
 */
package app.content

import api.sites.Tabbed
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import welbemex.kurogo.api.updated.HelloApiResponse

class MessagingBadgeFlow(
    private val upstream: StateFlow<HelloApiResponse?>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(MessagingBadgeCollector(collector))
    }

    private class MessagingBadgeCollector(
        private val collector: FlowCollector<Boolean>
    ) : FlowCollector<HelloApiResponse?> {
        override suspend fun emit(value: HelloApiResponse?) {
            // The == true comparison turns every missing piece into false: a null response, a
            // non-Tabbed configuration, null tabInfos, or no matching id.
            collector.emit(
                (value?.tabConfiguration as? Tabbed)
                    ?.tabInfos
                    ?.any { it.id == "messaging" } == true
            )
        }
    }
}
