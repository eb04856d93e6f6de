/*
 * Bundles one account's observable fields and a card-removal action into a single value handed to
 * consumers. Each profile field is a flow, so callers collect only what they need instead of
 * reading a snapshot. accountId and provisionStatus are plain flows, and the rest are shared
 * flows. The class has no behaviour of its own beyond equality, hashing and text, all written out
 * by hand over the same thirteen properties in the same order.
 */
package com.welbemex.touchnet.model

import android.graphics.Bitmap
import com.welbemex.touchnet.api.ProvisionStatus
import com.welbemex.touchnet.repository.BalanceMappingFlow
import com.welbemex.touchnet.repository.RemoveProvisionFunction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Account fields exposed as flows, together with an action that removes the card.
 */
class Account(
    val accountId: Flow<String?>,
    val provisionStatus: Flow<ProvisionStatus>,
    val accountFullName: SharedFlow<String?>,
    val accountFirstName: SharedFlow<String?>,
    val accountMiddleName: SharedFlow<String?>,
    val accountLastName: SharedFlow<String?>,
    val accountPhoneNumber: SharedFlow<String?>,
    val accountEmailAddress: SharedFlow<String?>,
    val accountCategory: SharedFlow<String?>,
    val accountBalanceItems: BalanceMappingFlow,
    val mealPlanBalanceItems: SharedFlow<List<MealPlanBalanceItem>>,
    val picture: SharedFlow<Bitmap?>,
    val removeCard: RemoveProvisionFunction,
) {
    // <editor-fold desc="Generated">
    override fun equals(other: Any?): Boolean {
        // Returns early when an instance is compared with itself, before any field checks.
        if (this === other) return true

        if (other !is Account) return false

        // Each field is compared with its own equals, so two accounts are equal only when every
        // flow and the removal action are equal by that measure; no flow is collected and emitted
        // values play no part.
        if (accountId != other.accountId) return false
        if (provisionStatus != other.provisionStatus) return false
        if (accountFullName != other.accountFullName) return false
        if (accountFirstName != other.accountFirstName) return false
        if (accountMiddleName != other.accountMiddleName) return false
        if (accountLastName != other.accountLastName) return false
        if (accountPhoneNumber != other.accountPhoneNumber) return false
        if (accountEmailAddress != other.accountEmailAddress) return false
        if (accountCategory != other.accountCategory) return false
        if (accountBalanceItems != other.accountBalanceItems) return false
        if (mealPlanBalanceItems != other.mealPlanBalanceItems) return false
        if (picture != other.picture) return false
        if (removeCard != other.removeCard) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same thirteen fields that equals checks, in the same order, as result = 31 *
        // result + field hash. Keeping both lists in step means equal accounts hash alike, so a
        // new property must be added to equals, hashCode and toString together.
        var result = accountId.hashCode()
        result = 31 * result + provisionStatus.hashCode()
        result = 31 * result + accountFullName.hashCode()
        result = 31 * result + accountFirstName.hashCode()
        result = 31 * result + accountMiddleName.hashCode()
        result = 31 * result + accountLastName.hashCode()
        result = 31 * result + accountPhoneNumber.hashCode()
        result = 31 * result + accountEmailAddress.hashCode()
        result = 31 * result + accountCategory.hashCode()
        result = 31 * result + accountBalanceItems.hashCode()
        result = 31 * result + mealPlanBalanceItems.hashCode()
        result = 31 * result + picture.hashCode()
        result = 31 * result + removeCard.hashCode()
        return result
    }

    /**
     * Each template calls the flow object's own toString without collecting it, so the text
     * describes the flows rather than their current values.
     */
    override fun toString(): String =
        "Account(" +
            "accountId=$accountId, " +
            "provisionStatus=$provisionStatus, " +
            "accountFullName=$accountFullName, " +
            "accountFirstName=$accountFirstName, " +
            "accountMiddleName=$accountMiddleName, " +
            "accountLastName=$accountLastName, " +
            "accountPhoneNumber=$accountPhoneNumber, " +
            "accountEmailAddress=$accountEmailAddress, " +
            "accountCategory=$accountCategory, " +
            "accountBalanceItems=$accountBalanceItems, " +
            "mealPlanBalanceItems=$mealPlanBalanceItems, " +
            "picture=$picture, " +
            "removeCard=$removeCard" +
        ")"
    // </editor-fold>
}
