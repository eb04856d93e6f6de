/*
 * Rebuilds the screen's toolbar and binds it to the given view model. The container is cleared, a
 * fresh toolbar binding is inflated into it, and then a handler chosen by the view model's runtime
 * class binds the two.
 */
package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import com.welbemex.touchnet.databinding.TouchnetScreenBinding
import kotlinx.coroutines.coroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import androidx.viewbinding.ViewBinding
import welbemex.kurogo.content.viewbinding.inflateBinding
import welbemex.kurogo.databinding.ToolbarViewModelBinding2

internal suspend fun toolbarFlow(binding: TouchnetScreenBinding, screenBinder: ScreenBinder, viewModel: ViewModel) {

    // Inflate the toolbar layout and attach it to the toolbar container
    val toolbarBinding: ToolbarViewModelBinding2 =
        binding.toolbarContainer.apply { removeAllViews() }.inflateBinding(ToolbarViewModelBinding2::inflate, true)

    // bind gets this scope, so toolbarFlow returns only after any coroutines that bind starts have
    // completed.
    coroutineScope {
        val bindingProvider = screenBinder.resolver
        val viewModelType = viewModel::class.java

        // Throws for any view model class that the resolver does not register.
        val bindingFactory = bindingProvider.bindings[viewModelType]
            ?: throw Exception("Unhandled ViewModel type: $viewModelType, actual ViewModel: ${viewModel}")

        @Suppress("UNCHECKED_CAST")
        ((bindingFactory as () -> Any)() as ViewBindingHandler<ViewBinding, ViewModel>).apply {
            bind(this@coroutineScope, toolbarBinding, viewModel)
        }
    }
}
