package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.welbemex.touchnet.databinding.TouchnetScreenBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.collectNonNullLatestIn
import org.koin.core.component.get

class ScreenBinder : ViewBindingHandler<ViewBinding, ViewModel> {
    // Resolved from the component's own scope when it has one, else from the root scope
    val resolver: ViewBindingRegistry by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<ViewBindingRegistry>()
    }

    /**
     * Both casts throw ClassCastException if this handler is registered for another binding or
     * view model type.
     */
    override fun bind(coroutineScope: CoroutineScope, binding: ViewBinding, viewModel: ViewModel) {
        val screenBinding = binding as TouchnetScreenBinding
        val screenModel = viewModel as CardStateViewModel

        // Status and message are collected separately: the status is the toolbar, the message the
        // content, each bound into its container of the screen binding. A newer value cancels the
        // bindings of the one before.
        screenModel.status.collectNonNullLatestIn(coroutineScope) { status ->
            toolbarFlow(screenBinding, this, status as ViewModel)
        }

        screenModel.message.collectNonNullLatestIn(coroutineScope) { message ->
            coroutineScope {
                resolver.bindViewModel(this, message, binding = screenBinding.contentContainer.inflateContent(message))
            }
        }
    }
}
