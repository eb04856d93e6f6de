/*
 * Turns a flow of nullable meal plan balance lists into a flow of ContentInfoViewModel rows. Each
 * upstream emission is sorted with MealPlanBalanceItem's comparator and mapped to plan name and
 * current balance, and a null emission becomes an empty list. Nothing runs until items is
 * collected, and the mapping then runs once for each collector.
 */
package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import com.welbemex.touchnet.model.MealPlanBalanceItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BalanceViewModel(
    val title: String,
    balanceItems: Flow<List<MealPlanBalanceItem>?>,
) : ViewModel() {

    val items = MappedFlow(
        flow = balanceItems,
    )

    class MappedFlow(
        private val flow: Flow<List<MealPlanBalanceItem>?>
    ) : Flow<List<ContentInfoViewModel>> {
        override suspend fun collect(collector: FlowCollector<List<ContentInfoViewModel>>) {
            flow.collect(
                MappedFlowCollector(
                    collector = collector
                )
            )
        }

        class MappedFlowCollector(
            private val collector: FlowCollector<List<ContentInfoViewModel>>
        ) : FlowCollector<List<MealPlanBalanceItem>?> {
            override suspend fun emit(value: List<MealPlanBalanceItem>?) {
                // Downstream never receives null. For example, an upstream of two items arrives as
                // two rows in comparator order, and null arrives as an empty list.
                collector.emit(
                    value = value?.sortedWith(MealPlanBalanceItem.MealPlanBalanceItemComparator())?.map {
                        ContentInfoViewModel(
                            it.planName,
                            it.currentBalance,
                        )
                    } ?: emptyList()
                )
            }
        }
    }
}
