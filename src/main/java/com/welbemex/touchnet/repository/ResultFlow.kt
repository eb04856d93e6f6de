/*
 * Turns each string from a shared upstream into a connection via owner.getApiConnection, emitting
 * whatever that returns, including null.
 */
package com.welbemex.touchnet.repository

import com.welbemex.touchnet.api.TouchNetOneCardConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

class ResultFlow(
    private val owner: TouchNetRepository,
    private val upstream: SharedFlow<String>
): Flow<TouchNetOneCardConnection?> {
    override suspend fun collect(collector: FlowCollector<TouchNetOneCardConnection?>) {
        upstream.collect(ResultCollector(collector))
    }
    /**
     * Declared inner so each emit can call owner.getApiConnection; lookups run one per upstream
     * string, in order, in the collecting coroutine.
     */
    private inner class ResultCollector(
        private val downstream: FlowCollector<TouchNetOneCardConnection?>
    ) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            downstream.emit(owner.getApiConnection(value))
        }
    }
}
