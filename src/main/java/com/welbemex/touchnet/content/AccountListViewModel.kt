/*
 * Maps each list the balance flow emits to row view models, so the rows follow every new list.
 */
package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import com.welbemex.touchnet.model.AccountBalanceItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The account balances under a title, one row per balance: its name and amount.
 */
class AccountListViewModel(
    val title: String,
    balanceItems: Flow<List<AccountBalanceItem>>,
) : ViewModel() {
    /**
     * Amount and currency are joined with a space and missing parts are dropped: 12.5 and "USD"
     * give "12.5 USD", and a missing amount gives "USD".
     */
    val items: Flow<List<ContentInfoViewModel>> = balanceItems.map { balances ->
        balances.map { ContentInfoViewModel(it.name, listOfNotNull(it.amount?.toString(), it.currencyCode).joinToString(" ")) }
    }
}
