/*
 * Describes one meal plan; every field is nullable, including the integer plan type and priority.
 */
package com.welbemex.touchnet.api

data class MealPlanStatusResultItem(
        val planNumber: String?,
        val planName: String?,
        val planType: Int?,
        val planTypeName: String?,
        val statusDescription: String?,
        val planIssuedDate: String?,
        val priority: Int?)
