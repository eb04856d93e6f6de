/*
 * Fills the front-of-card layout. Each of its three frames gets a child layout inflated and
 * attached, which the registry then binds to the matching sub view model. Taps on the history
 * button call the view model.
 */
package com.welbemex.touchnet.content

import com.welbemex.touchnet.databinding.AccountHeaderBinding
import com.welbemex.touchnet.databinding.ActionsBinding
import com.welbemex.touchnet.databinding.BalancesBinding
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.get
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.clicks
import welbemex.kurogo.content.viewbinding.collectIn
import welbemex.kurogo.content.viewbinding.inflateBinding

/**
 * Binds the front of the card: the account header, the account and meal plan balances, and the
 * transaction history action.
 */
class AccountScreenBinder : ViewBindingHandler<ActionsBinding, AccountViewModel> {
    /**
     * The registry is fetched from Koin on first use and then reused; SYNCHRONIZED makes
     * concurrent first calls share a single lookup.
     */
    val bindingProvider: Lazy<ViewBindingRegistry> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<ViewBindingRegistry>()
    }

    override fun bind(coroutineScope: CoroutineScope, binding: ActionsBinding, viewModel: AccountViewModel) {
        val registry = bindingProvider.value
        // bindViewModel throws if no factory is registered for a sub view model's class, so each
        // class must be registered before bind runs.
        registry.bindViewModel(coroutineScope, viewModel.createAccountUser.value,
            binding.accountUser.inflateBinding(AccountHeaderBinding::inflate, true))
        registry.bindViewModel(coroutineScope, viewModel.balances.value,
            binding.accountBalances.inflateBinding(BalancesBinding::inflate, true))
        registry.bindViewModel(coroutineScope, viewModel.mealPlanBalances.value,
            binding.mealPlanBalances.inflateBinding(BalancesBinding::inflate, true))
        binding.transactionHistoryAction.clicks().collectIn(coroutineScope) { viewModel.onViewHistory() }
    }
}
