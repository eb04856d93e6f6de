/*
 * Turns a stream of pipeline states into a stream of their active pipeline index, with one
 * emission per collected state and repeats kept.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

class ProgressFlow(val source: StateFlow<PipelineState>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect { state ->
            collector.emit(state.activePipelineIndex)
        }
    }
}
