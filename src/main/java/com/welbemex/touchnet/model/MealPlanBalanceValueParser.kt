package com.welbemex.touchnet.model

import app.resources.ResourceProvider
import com.welbemex.touchnet.api.MealPlanStatusResultItem
import tb.r

class MealPlanBalanceValueParser(
    private val resourceProvider: ResourceProvider
) {
    /**
     * Splits statusDescription on "=" and trims the piece r() yields; a null description or null
     * result gives "".
     */
    fun extractValue(mealPlan: MealPlanStatusResultItem): String {
        return mealPlan.statusDescription
            ?.split("=")
            ?.r()
            ?.trim()
            ?: ""
    }
}
