/*
 * Adapts a collector of counts by forwarding the number of pipelines in each emitted state.
 */
package app.content

import kotlinx.coroutines.flow.FlowCollector

class ItemCountCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<PipelineState> {
    override suspend fun emit(value: PipelineState) {
        collector.emit(value.pipelines.size)
    }
}
