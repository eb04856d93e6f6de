package com.welbemex.touchnet.repository

import com.welbemex.touchnet.api.ApiConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

class ResultFlow(
    private val owner: TouchNetRepository,
    private val upstream: SharedFlow<String>
): Flow<ApiConnection?> {
    override suspend fun collect(collector: FlowCollector<ApiConnection?>) {
        upstream.collect(ResultCollector(collector))
    }
    private inner class ResultCollector(
        private val downstream: FlowCollector<ApiConnection?>
    ) : FlowCollector<String> {
        /**
         * Every upstream string produces exactly one emission, the connection from
         * owner.getApiConnection, which may be null.
         */
        override suspend fun emit(value: String) {
            downstream.emit(owner.getApiConnection(value))
        }
    }
}
