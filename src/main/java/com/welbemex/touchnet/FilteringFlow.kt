/*
 * Wraps any flow and passes on only its reader interaction events, dropping every other value. The
 * flow is cold: each collect call subscribes to the upstream again.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.api.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteringFlow(val upstream: Flow<*>) : Flow<ApiResult.ReaderInteractionEvent<*>> {
    override suspend fun collect(collector: FlowCollector<ApiResult.ReaderInteractionEvent<*>>) {
        // Downstream emits run inside the upstream's collect, so suspension and cancellation pass
        // straight through.
        val filteringFlowCollector = FlowCollectorImpl(collector = collector)
        upstream.collect(filteringFlowCollector)
    }

    // Passes on only reader interaction events
    private class FlowCollectorImpl(val collector: FlowCollector<ApiResult.ReaderInteractionEvent<*>>) :
        FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            if (value is ApiResult.ReaderInteractionEvent<*>) {
                collector.emit(value)
            }
        }

    }
}
