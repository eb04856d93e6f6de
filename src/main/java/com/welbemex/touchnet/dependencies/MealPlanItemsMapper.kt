/*
 * Produces one balance item per status entry, in the same order, so an empty status gives an empty
 * list. Each status entry is matched to a settings plan by plan number, and the settings' name and
 * type take precedence over the status's.
 */
package com.welbemex.touchnet.dependencies

import com.welbemex.touchnet.TouchnetStrings
import com.welbemex.touchnet.api.MealPlanStatusResult
import com.welbemex.touchnet.model.MealPlanBalanceDependencies
import com.welbemex.touchnet.model.MealPlanBalanceItem

/**
 * Maps the account's meal plan statuses to balance items: the plan's name and type from the
 * settings' plan list (else the status's own), the value out of the plan's starting value, or
 * "unlimited" for a plan that starts with none.
 */
class MealPlanItemsMapper(
    private val dependencies: MealPlanBalanceDependencies
) : (MealPlanStatusResult) -> List<MealPlanBalanceItem> {
    override fun invoke(result: MealPlanStatusResult): List<MealPlanBalanceItem> {
        val plans = dependencies.getAvailableMealPlans().items
        val parser = dependencies.mealPlanBalanceValueParser
        return result.items.map { item ->
            val plan = plans.firstOrNull { it.planNumber == item.planNumber }
            val value = parser.extractValue(item)
            MealPlanBalanceItem(
                planName = plan?.planName ?: item.planName ?: "",
                planType = plan?.planType ?: item.planTypeName ?: "",
                currentBalance = when {
                    // A status with no matching plan shows only the extracted value, with neither
                    // the unlimited text nor the format.
                    plan == null -> value
                    // A blank starting value always shows the unlimited text, whatever balance the
                    // status reports.
                    plan.startingValue.isBlank() ->
                        parser.resourceProvider.getString(TouchnetStrings.meal_plan_balance_item_value_unlimited)
                    else -> parser.resourceProvider.getFormattedString(
                        TouchnetStrings.meal_plan_balance_item_value_format, value, plan.startingValue
                    )
                },
            )
        }
    }
}
