/*
 * Binds an AccountHeaderBinding to the current createAccountUser value. It uses the handler that
 * the binder's provider registers for that value's runtime class. The handler gets this coroutine
 * scope, so the call returns only after any child coroutines it starts have finished.
 */
package com.welbemex.touchnet.content

import com.welbemex.touchnet.databinding.AccountHeaderBinding
import kotlinx.coroutines.coroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler

private suspend fun bindSecondaryViewModelLambda(
    accountScreenBinder: AccountScreenBinder,
    accountViewModel: AccountViewModel,
    binding: AccountHeaderBinding
) = coroutineScope {
    val bindingProvider = accountScreenBinder.bindingProvider.value
    val currentViewModel = accountViewModel.createAccountUser.value
    val viewModelType = currentViewModel::class.java

    // An unregistered class throws here instead of leaving the header unbound.
    val bindingFactory = bindingProvider.bindings[viewModelType]
        ?: throw Exception("Unhandled ViewModel type: $viewModelType, actual ViewModel: $currentViewModel")

    @Suppress("UNCHECKED_CAST")
    (bindingFactory() as ViewBindingHandler<AccountHeaderBinding, AccountContentViewModel>).apply {
        bind(this@coroutineScope, binding, (accountViewModel.createAccountUser.value))
    }
}
