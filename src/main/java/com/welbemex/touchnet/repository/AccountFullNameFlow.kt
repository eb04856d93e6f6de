/*
 * Turns each account session result from the source flow into the account's full name, keeping a
 * one-to-one match between inputs and outputs.
 */
package com.welbemex.touchnet.repository

import com.welbemex.touchnet.api.AccountSessionResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AccountFullNameFlow(
    private val source: Flow<AccountSessionResult?>
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(AccountFullNameCollector(collector))
    }

    private class AccountFullNameCollector(
        private val downstream: FlowCollector<String?>
    ) : FlowCollector<AccountSessionResult?> {

        override suspend fun emit(value: AccountSessionResult?) {
            // Null results and null names both reach the collector as null.
            downstream.emit(value?.accountFullName)
        }
    }
}
