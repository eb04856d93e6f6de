/*
 * Wraps a meal plan status result as an account's status.
 */
package com.welbemex.touchnet.api

data class AccountStatusResult(val mealPlanStatusResult: MealPlanStatusResult)
