/*
 * Bundles the balance value parser with the loader of available meal plans.
 */
package com.welbemex.touchnet.model

import com.welbemex.touchnet.dependencies.MealPlanDataLoader

class MealPlanBalanceDependencies(
    val mealPlanBalanceValueParser: MealPlanBalanceValueParser,
    val getAvailableMealPlans: MealPlanDataLoader,
)
