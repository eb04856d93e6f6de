/*
 * Wraps a list of meal plan entries as a single value; equality, hash and text all delegate to
 * that list.
 */
package com.welbemex.touchnet.model

class AvailableMealPlans(
    val items: List<MealPlanInfo>,
) {
    // <editor-fold desc="Generated">
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AvailableMealPlans) return false

        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        return items.hashCode()
    }

    override fun toString() =
        "AvailableMealPlans(items=$items)"
    // </editor-fold>
}
