/*
 * Builds a MealPlanInfo from four string fields of one JSON node. Any null field throws a
 * NullPointerException at !!.
 */
package com.welbemex.touchnet.model

import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.extensions.getString

object MealPlanParser : (JsonNode) -> MealPlanInfo {
    override fun invoke(node: JsonNode): MealPlanInfo {
        return MealPlanInfo(
            planNumber = node.getString("planNumber")!!,
            planName = node.getString("planName")!!,
            planType = node.getString("planType")!!,
            startingValue = node.getString("startingValue")!!,
        )
    }
}
