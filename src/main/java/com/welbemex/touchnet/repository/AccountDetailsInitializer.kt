/*
 * Runs inside the repository and creates a new Account on each call. It reads the repository's
 * connection once and builds the name, phone and email flows from it. with(owner) makes
 * shareWithScope, provisioner and the balance flows available without qualification.
 */
package com.welbemex.touchnet.repository

import com.welbemex.touchnet.model.Account

/**
 * Builds the repository's [Account] from the account session, the meal plan balances and the
 * provisioner's flows. Its account id is the provisioned card's, so collecting it provisions the
 * card when none is stored.
 */
internal class AccountDetailsInitializer(
    private val owner: TouchNetRepository,
) : () -> Account {
    override fun invoke(): Account = with(owner) {
        val session = apiConnection
        // The id and status flows come from the provisioner as they are, without shareWithScope.
        // The two balance fields reuse the repository's existing flows. removeCard wraps the same
        // provisioner that supplies the id.
        Account(
            accountId = provisioner.accountIdFlow,
            provisionStatus = provisioner.provisionStatusFlow,
            accountFullName = AccountFullNameFlow(session).shareWithScope(),
            accountFirstName = AccountFirstNameFlow(session).shareWithScope(),
            accountMiddleName = AccountMiddleNameFlow(session).shareWithScope(),
            accountLastName = AccountLastNameFlow(session).shareWithScope(),
            accountPhoneNumber = AccountPhoneNumberFlow(session).shareWithScope(),
            accountEmailAddress = FieldMappingFlow(session).shareWithScope(),
            accountCategory = provisioner.accountCategoryFlow.shareWithScope(),
            accountBalanceItems = balanceItemsFromMappingFlow,
            mealPlanBalanceItems = balances,
            picture = provisioner.picture.shareWithScope(),
            removeCard = RemoveProvisionFunction(provisioner),
        )
    }
}
