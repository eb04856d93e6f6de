/*
 * Holds one meal plan's number, name, type and starting value as strings.
 */
package com.welbemex.touchnet.model

data class MealPlanInfo(
    val planNumber: String,
    val planName: String,
    val planType: String,
    val startingValue: String
)
