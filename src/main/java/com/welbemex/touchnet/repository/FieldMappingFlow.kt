/*
 * Adapts a shared flow of session results into a flow of email strings by wrapping each downstream
 * collector in a mapping collector.
 */
package com.welbemex.touchnet.repository

import com.welbemex.touchnet.api.AccountSessionResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

/**
 * Transforms [sessionFlow] into a flow of account email address strings.
 *
 */
class FieldMappingFlow(val upstream: SharedFlow<AccountSessionResult?>): Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        // Because a SharedFlow never completes, this call returns only when the collecting
        // coroutine is cancelled.
        upstream.collect(MappingCollector(collector))
    }

    class MappingCollector(private val downstream: FlowCollector<String?>)
        : FlowCollector<AccountSessionResult?> {
        override suspend fun emit(value: AccountSessionResult?) {
            // A null session result is emitted as null rather than skipped.
            downstream.emit(value?.accountEmailAddress)
        }
    }
}
