package com.welbemex.touchnet.model

import app.resources.ResourceProvider
import com.welbemex.touchnet.api.MealPlanStatusResultItem

class MealPlanBalanceValueParser(
    val resourceProvider: ResourceProvider
) {
    /**
     * Splits statusDescription on "=" and trims the last piece; a null description or null
     * result gives "".
     */
    fun extractValue(mealPlan: MealPlanStatusResultItem): String {
        return mealPlan.statusDescription
            ?.split("=")
            ?.lastOrNull()
            ?.trim()
            ?: ""
    }
}
