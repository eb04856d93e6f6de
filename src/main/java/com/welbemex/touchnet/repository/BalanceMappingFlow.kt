/*
 * Parses each JSON string from an upstream flow into a list of account balance items through a
 * private collector that wraps the downstream one. Parsing runs again for every emitted string
 * during collect, and each string yields exactly one emitted list.
 */
package com.welbemex.touchnet.repository

import com.welbemex.touchnet.model.AccountBalanceItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.extensions.getFloat
import welbemex.kurogo.extensions.getInteger
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.nullIfBlank
import welbemex.kurogo.extensions.parseJson

/**
 * [Flow] that maps the balances JSON to a list of [AccountBalanceItem]s.
 */
class BalanceMappingFlow(private val upstream: Flow<String>) : Flow<List<AccountBalanceItem>> {
    override suspend fun collect(collector: FlowCollector<List<AccountBalanceItem>>) {
        upstream.collect(BalanceCollector(collector))
    }

    private class BalanceCollector(
        private val collector: FlowCollector<List<AccountBalanceItem>>
    ) : FlowCollector<String> {
        override suspend fun emit(jsonResult: String) {
            // Each parsed entry becomes one item. A blank name becomes null. The currency code
            // becomes null when it is missing or blank.
            val balances = jsonResult.parseJson().map {
                AccountBalanceItem(
                    id = it.getInteger("BalanceID"),
                    name = it.getString("BalanceName").nullIfBlank(),
                    amount = it.getFloat("BalanceAmount"),
                    currencyCode = it.getString("CurrencyCode")?.nullIfBlank(),
                )
            }
            collector.emit(balances)
        }
    }
}
