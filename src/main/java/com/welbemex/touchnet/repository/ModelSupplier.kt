/*
 * Builds an Account on each invocation by combining the given meal plan flow with flows derived
 * from the owner's session flow and its provisioner.
 */
package com.welbemex.touchnet.repository

import com.welbemex.touchnet.model.Account
import kotlinx.coroutines.flow.SharedFlow

class ModelSupplier(
    private val owner: TouchNetRepository,
    private val flow: SharedFlow<MealPlan?>
) : () -> Account {
    override fun invoke(): Account {
        // Each call constructs fresh CurrencyCodeFlow, LocationsFlow and other mappers over the
        // same sessionFlow and passes each one through owner.shareWithScope, so calling invoke
        // twice builds two sets of wrappers.
        val sessionFlow = owner.sessionFlow
        val provisioner = owner.provisioner
        // balanceCache, sharedBalances and provisionStatusFlow are passed as they are, and
        // removeSelf is bound to the provisioner read at the start of this call.
        return Account(
            mealPlanBalanceFlow = flow,
            bundleStatusFlow = provisioner.provisionStatusFlow,
            currencyCodeFlow = owner.shareWithScope(CurrencyCodeFlow(sessionFlow)),
            locationsFlow = owner.shareWithScope(LocationsFlow(sessionFlow)),
            mealPlanNameFlow = owner.shareWithScope(MealPlanNameFlow(sessionFlow)),
            organizationRefFlow = owner.shareWithScope(OrganizationRefFlow(sessionFlow)),
            permissionsFlow = owner.shareWithScope(PermissionsFlow(sessionFlow)),
            emailAddressFlow = owner.shareWithScope(FieldMappingFlow(sessionFlow)),
            childAccountBundleIdFlow = owner.shareWithScope(provisioner.bundleIdFlow),
            getBalanceCache = owner.balanceCache,
            sharedBalances = owner.sharedBalances,
            fetchConfigPicture = owner.shareWithScope(provisioner.picture),
            removeSelf = RemoveProvisionFunction(provisioner)
        )
    }
}
