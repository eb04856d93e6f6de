/*
 * Picks a handler from the resolver by the runtime class of primaryLinks, creates it, and binds
 * the LinksBinding to that object. Because bind gets this coroutineScope, the call stays suspended
 * until any child coroutines bind starts have finished.
 */
package com.welbemex.touchnet.content

import com.welbemex.touchnet.databinding.LinksBinding
import kotlinx.coroutines.coroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler

private suspend fun bindBalanceViewModelLambda(
    cardManagementBinder: CardManagementBinder,
    linksViewModel: LinksViewModel2,
    binding: LinksBinding
) = coroutineScope {
    val bindingProvider = cardManagementBinder.resolver
    val viewModelType = linksViewModel.primaryLinks::class.java

    // Only registered classes work, and any other class throws here with both the type and the
    // object in the message.
    val bindingFactory = bindingProvider.bindings[viewModelType]
        ?: throw Exception("Unhandled ViewModel type: $viewModelType, actual ViewModel: ${linksViewModel.primaryLinks}")

    @Suppress("UNCHECKED_CAST")
    (bindingFactory() as ViewBindingHandler<LinksBinding, LinksViewModel>).apply {
        bind(this@coroutineScope, binding, (linksViewModel.primaryLinks))
    }
}
