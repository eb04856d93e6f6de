package app.content.stack

import app.content.PageContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

/**
 * Emits the [ContentRequest] mapped to [request] in each state map, skipping maps without it.
 */
class MapValueFlow(
    private val source: StateFlow<Map<PageContent, ContentRequest>>,
    private val request: PageContent
) : Flow<ContentRequest> {
    /**
     * StateFlow replays its current map, so an existing entry emits at once; collection never
     * ends, so stop it with first().
     */
    override suspend fun collect(collector: FlowCollector<ContentRequest>) {
        source.collect { map ->
            map[request]?.let { collector.emit(it) }
        }
    }
}
