package com.welbemex.touchnet

import com.welbemex.touchnet.api.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only ApiResult.ReaderInteractionEvent values from upstream; everything else, including
 * null, is silently dropped.
 */
class FilteringFlow(val upstream: Flow<*>) : Flow<ApiResult<String>> {
    override suspend fun collect(collector: FlowCollector<ApiResult<String>>) {
        val filteringFlowCollector = FlowCollectorImpl(collector = collector)
        upstream.collect(filteringFlowCollector)
    }

    // Passes on only reader interaction events
    private class FlowCollectorImpl(val collector: FlowCollector<ApiResult<String>>) :
        FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            if (value is ApiResult.ReaderInteractionEvent<*>) {
                // Only the outer type is checked; the String argument is not verified.
                collector.emit(value as ApiResult<String>)
            }
        }

    }
}
