/*
 * Maps one JSON node to a meal plan status item as a function object, so it can be passed anywhere
 * a (JsonNode) -> MealPlanStatusResultItem is expected.
 */
package com.welbemex.touchnet.api

import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.extensions.getInteger
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.nullIfBlank

object MealPlanItemMapper: (JsonNode) -> MealPlanStatusResultItem {
    override fun invoke(jsonNode: JsonNode) : MealPlanStatusResultItem {
        // String fields pass through nullIfBlank, while PlanType and Priority are read with
        // getInteger into nullable Ints.
        return MealPlanStatusResultItem(
                planNumber = jsonNode.getString("PlanNumber").nullIfBlank(),
                planName = jsonNode.getString("PlanName").nullIfBlank(),
                planType = jsonNode.getInteger("PlanType"),
                planTypeName = jsonNode.getString("PlanTypeName").nullIfBlank(),
                statusDescription = jsonNode.getString("StatusDescription").nullIfBlank(),
                planIssuedDate = jsonNode.getString("PlanIssuedDate").nullIfBlank(),
                priority = jsonNode.getInteger("Priority"))
    }
}
