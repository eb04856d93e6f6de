/*
 * Holds the account screen's state built from one Account. The balance, meal plan balance and
 * account user child view models are created lazily on first read. Transactions and the history
 * callback are set up eagerly.
 */
package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import com.welbemex.touchnet.TouchnetStrings
import com.welbemex.touchnet.model.Account
import com.welbemex.touchnet.model.NotNullFlow
import app.resources.ResourceProvider

class AccountViewModel(
    resourceProvider: ResourceProvider,
    account: Account,
    createAccountUserViewModel: () -> AccountContentViewModel,
    viewTransactionHistory: () -> Unit
) : ViewModel() {
    /**
     * Declared with `=` rather than `by`, so the property is a Lazy and callers read `.value`. The
     * factory runs only on first read.
     */
    val createAccountUser = lazy { createAccountUserViewModel() }

    /**
     * The title string is resolved only when `.value` is first read.
     */
    val balances = lazy {
        AccountListViewModel(
            resourceProvider.getString(TouchnetStrings.account_balances_title),
            account.accountBalanceItems
        )
    }

    val mealPlanBalances = lazy {
        BalanceViewModel(
            resourceProvider.getString(TouchnetStrings.meal_plan_balances_title),
            account.mealPlanBalanceItems
        )
    }

    /**
     * Wrapped eagerly at construction, unlike the lazy properties above.
     */
    val transactions = NotNullFlow(account.accountCategory)

    val onViewHistory: () -> Unit = viewTransactionHistory
}
