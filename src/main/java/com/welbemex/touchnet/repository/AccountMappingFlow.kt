/*
 * Turns each account status result from an upstream flow into a list of meal plan balance items by
 * wrapping the downstream collector in a private collector that maps every value before passing it
 * on. Mapping runs on each emission during collect, and nothing is cached.
 */
package com.welbemex.touchnet.repository

import com.welbemex.touchnet.api.AccountStatusResult
import com.welbemex.touchnet.dependencies.MealPlanItemsMapper
import com.welbemex.touchnet.model.MealPlanBalanceItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] that maps the [AccountStatusResult] into a
 * list of [MealPlanBalanceItem]s.
 */
internal class AccountMappingFlow(
    private val upstream: Flow<AccountStatusResult?>,
    private val mapper: MealPlanItemsMapper,
) : Flow<List<MealPlanBalanceItem>> {
    override suspend fun collect(collector: FlowCollector<List<MealPlanBalanceItem>>) {
        upstream.collect(AccountMappingCollector(collector, mapper))
    }

    private class AccountMappingCollector(
        private val collector: FlowCollector<List<MealPlanBalanceItem>>,
        private val mapper: MealPlanItemsMapper,
    ) : FlowCollector<AccountStatusResult?> {
        override suspend fun emit(accountStatusResult: AccountStatusResult?) {
            // A null result, or one without a meal plan status, becomes an empty list rather than
            // being skipped, so each upstream value still yields one list.
            val mealPlanItems = accountStatusResult?.mealPlanStatusResult?.let { mapper(it) } ?: emptyList()
            collector.emit(mealPlanItems)
        }
    }
}
