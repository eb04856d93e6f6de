/*
 * Looks up a handler in the card management resolver by the runtime class of the current
 * createAccountUser value. It calls the factory to get a fresh handler and binds a
 * BackCardAccountUserViewModelBinding to that value, within a scope that waits for bind's child
 * coroutines.
 */
package com.welbemex.touchnet.content

import com.welbemex.touchnet.databinding.BackCardAccountUserViewModelBinding
import kotlinx.coroutines.coroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler

private suspend fun bindViewModelLambda(
    cardManagementBinder: CardManagementBinder,
    linksViewModel: LinksViewModel2,
    binding: BackCardAccountUserViewModelBinding
) = coroutineScope {
    val bindingProvider = cardManagementBinder.resolver
    val currentViewModel = linksViewModel.createAccountUser.value
    val viewModelType = currentViewModel::class.java

    val bindingFactory = bindingProvider.bindings[viewModelType]
        ?: throw Exception("Unhandled ViewModel type: $viewModelType, actual ViewModel: $currentViewModel")

    // The cast is unchecked because generics are erased, so a handler with other type arguments
    // passes here and fails only inside bind.
    @Suppress("UNCHECKED_CAST")
    (bindingFactory() as ViewBindingHandler<BackCardAccountUserViewModelBinding, AccountContentViewModel>).apply {
        bind(this@coroutineScope, binding, (linksViewModel.createAccountUser.value))
    }
}
