/*
 * Parses the settings' meal plan JSON array with MealPlanParser on every call; nothing is kept
 * between calls.
 */
package com.welbemex.touchnet.dependencies

import com.welbemex.touchnet.model.AvailableMealPlans
import com.welbemex.touchnet.model.MealPlanParser
import welbemex.kurogo.extensions.mapArray
import welbemex.kurogo.extensions.parseJson

/**
 * The meal plans the settings list.
 */
class MealPlanDataLoader(private val config: AppBuildConfig) : () -> AvailableMealPlans {
    override fun invoke(): AvailableMealPlans {
        return AvailableMealPlans(config.mealPlansJson.parseJson().mapArray(MealPlanParser))
    }
}
