/*
 * Binds an AccountListViewModel to the balances screen. It sets the title and adds a divider to
 * the list. It then gets a ViewModelBinderAdapter from Koin, with parameters from ScopeFactory,
 * and attaches that adapter. Finally it hands each emitted item list to BalanceListLambda, which
 * receives both the binding and the adapter.
 */
package com.welbemex.touchnet.content

import app.binding2.RecyclerViewBindingAdapters
import app.ui.recycler.ViewModelBinderAdapter
import app.ui.recycler.setBinderAdapter
import com.welbemex.touchnet.databinding.BalancesBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectLatestIn
import org.koin.core.component.get

internal class BalanceListViewBinder : ViewBindingHandler<BalancesBinding, AccountListViewModel> {
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: BalancesBinding,
        viewModel: AccountListViewModel,
    ) {
        binding.accountBalancesTitle.text = viewModel.title
        RecyclerViewBindingAdapters.addVerticalDivider(binding.balancesList)

        // Koin evaluates ScopeFactory to build the parameters, so the adapter receives this
        // binder's coroutine scope and the balance item layout config.
        val balanceItemAdapter = get<ViewModelBinderAdapter>(
            parameters = ScopeFactory(coroutineScope)
        )
        binding.balancesList.setBinderAdapter(balanceItemAdapter)

        val itemAdapterVisibility = BalanceListLambda(
            binding,
            balanceItemAdapter
        )

        // Each new item list goes to BalanceListLambda; collecting only the latest replaces
        // work on an older list.
        viewModel.items.collectLatestIn(
            scope = coroutineScope,
            onEach = itemAdapterVisibility
        )
    }
}
