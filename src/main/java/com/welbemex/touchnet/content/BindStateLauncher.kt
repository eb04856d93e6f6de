/*
 * Binds the current balances state to a BalancesBinding. The runtime class of the state selects a
 * handler factory from the binder's registry, and an unknown class throws. A fresh handler is
 * created for the call and bound within a scope that launch waits on.
 */
package com.welbemex.touchnet.content

import com.welbemex.touchnet.databinding.BalancesBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler

internal class BindStateLauncher(
    private val holder: AccountScreenBinder,
    private val owner: AccountViewModel,
    private val binding: BalancesBinding,
) {

    suspend fun launch() {
        // coroutineScope makes launch suspend until every coroutine the handler starts in this
        // scope has finished, and cancels the rest if one fails.
        coroutineScope { BindStateBlock(this).run() }
    }

    private inner class BindStateBlock(
        private val scope: CoroutineScope,
    ) {

        fun run() {
            val registry = holder.bindingProvider.value
            val viewModel = owner.balances.value
            val viewModelType = viewModel.javaClass
            // The binder is chosen by the runtime class of the current state
            val createHandler = registry.bindings[viewModelType]
                ?: throw Exception("Unhandled ViewModel type: $viewModelType, actual ViewModel: $viewModel")
            @Suppress("UNCHECKED_CAST")
            val handler = createHandler() as ViewBindingHandler<BalancesBinding, Any>
            handler.bind(scope, binding, owner.balances.value)
        }
    }
}
