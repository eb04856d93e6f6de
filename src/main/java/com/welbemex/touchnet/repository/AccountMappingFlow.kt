package com.welbemex.touchnet.repository

import com.welbemex.touchnet.api.AccountStatusResult
import com.welbemex.touchnet.dependencies.MealPlanItemsMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] that maps the [AccountStatusResult] into a
 * list of [MealPlanItem]s.
 */
internal class AccountMappingFlow(
    private val upstream: Flow<AccountStatusResult?>,
    private val mapper: MealPlanItemsMapper,
) : Flow<List<MealPlanItem>> {
    override suspend fun collect(collector: FlowCollector<List<MealPlanItem>>) {
        upstream.collect(AccountMappingCollector(collector, mapper))
    }

    private class AccountMappingCollector(
        private val collector: FlowCollector<List<MealPlanItem>>,
        private val mapper: MealPlanItemsMapper,
    ) : FlowCollector<AccountStatusResult?> {
        override suspend fun emit(accountStatusResult: AccountStatusResult?) {
            // A null result or a missing meal plan status still emits an empty list, so collectors
            // get one emission for every upstream value.
            val mealPlanItems = accountStatusResult?.mealPlanStatusResult?.let { mapper(it) } ?: emptyList()
            collector.emit(mealPlanItems)
        }
    }
}
