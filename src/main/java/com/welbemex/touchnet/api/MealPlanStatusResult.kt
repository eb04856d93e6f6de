/*
 * Collects meal plan status items into one result list.
 */
package com.welbemex.touchnet.api

data class MealPlanStatusResult(val items: List<MealPlanStatusResultItem>)
