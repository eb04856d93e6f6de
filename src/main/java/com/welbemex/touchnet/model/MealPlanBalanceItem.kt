/*
 * Holds one meal plan's name, type and balance as display strings, and supplies a comparator for
 * ordering such items. Equality and hashing cover all three fields, and the comparator relies on
 * this for its last tiebreak.
 */
package com.welbemex.touchnet.model

class MealPlanBalanceItem(
    val planName: String,
    val planType: String,
    val currentBalance: String,
) {
    // <editor-fold desc="Generated">
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MealPlanBalanceItem) return false

        if (planName != other.planName) return false
        if (planType != other.planType) return false
        if (currentBalance != other.currentBalance) return false

        return true
    }

    override fun hashCode(): Int {
        var result = planName.hashCode()
        result = 31 * result + planType.hashCode()
        result = 31 * result + currentBalance.hashCode()
        return result
    }

    override fun toString() =
        "MealPlanBalanceItem(planName=$planName, planType=$planType, currentBalance=$currentBalance)"
    // </editor-fold>

    class MealPlanBalanceItemComparator : Comparator<MealPlanBalanceItem> {
        override fun compare(
            o1: MealPlanBalanceItem?,
            o2: MealPlanBalanceItem?
        ): Int {
            // Non-null before null, then "Rollover" plans first
            return when {
                o1 == null && o2 == null -> 0
                o1 == null -> 1
                o2 == null -> -1
                // The match on Rollover is exact and case-sensitive, and it wins regardless of
                // name: a Rollover plan named Z sorts before a Block plan named A.
                o1.planType == "Rollover" && o2.planType != "Rollover" -> -1
                o2.planType == "Rollover" && o1.planType != "Rollover" -> 1
                else -> {
                    // Type precedes name; hashCode is the final tiebreaker.
                    val comparison =
                        (o1.planType + o1.planName).compareTo(o2.planType + o2.planName)
                    if (comparison == 0) {
                        // Items equal in all three fields have equal hashes, so they compare as 0.
                        o1.hashCode().compareTo(o2.hashCode())
                    } else {
                        comparison
                    }
                }
            }
        }
    }
}
