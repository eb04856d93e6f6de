/*
 * Exposes the shared pipeline state as a flow of pipeline counts, one per state delivered;
 * collection never ends on its own, since a shared flow does not complete.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

class ItemCountFlow(
    private val source: SharedFlow<PipelineState>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(ItemCountCollector(collector))
    }
}
