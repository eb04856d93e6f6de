/*
 * Maps each hello response to its tab configuration and emits null for a null response, keeping
 * the order of the source.
 */
package app.content

import api.sites.NavigationConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.HelloApiResponse

class StatusFlow(private val source: Flow<HelloApiResponse?>) : Flow<NavigationConfig?> {
    override suspend fun collect(collector: FlowCollector<NavigationConfig?>) {
        source.collect {
            collector.emit(it?.tabConfiguration)
        }
    }
}
