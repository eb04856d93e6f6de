/*
 * Binds the secondary links view model to a LinksBinding. The factory registered for its runtime
 * class in the binder's resolver creates a new handler, and an unknown class throws. That handler
 * is bound within a scope that launch waits on.
 */
package com.welbemex.touchnet.content

import com.welbemex.touchnet.databinding.LinksBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler

internal class BindViewModelLauncher(
    private val holder: CardManagementBinder,
    private val owner: LinksViewModel2,
    private val binding: LinksBinding,
) {

    suspend fun launch() {
        coroutineScope { BindViewModelBlock(this).run() }
    }

    private inner class BindViewModelBlock(
        private val scope: CoroutineScope,
    ) {

        fun run() {
            val registry = holder.resolver
            val viewModel = owner.secondaryLinks
            val viewModelType = viewModel.javaClass
            // The binder is chosen by the runtime class of the view model
            val createHandler = registry.bindings[viewModelType]
                ?: throw Exception("Unhandled ViewModel type: $viewModelType, actual ViewModel: $viewModel")
            // Generics are erased, so this cast checks only that the result is a
            // ViewBindingHandler; a mismatched type argument can fail only later, when bind uses
            // it.
            @Suppress("UNCHECKED_CAST")
            val handler = createHandler() as ViewBindingHandler<LinksBinding, LinksViewModel>
            handler.bind(scope, binding, owner.secondaryLinks)
        }
    }
}
