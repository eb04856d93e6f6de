/*
 * Turns a flow of optional strings into a flow that emits true for each non-null value and false
 * for each null.
 */
package com.welbemex.touchnet.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotNullFlow(
    val upstream: Flow<String?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect {
            collector.emit(it != null)
        }
    }
}
