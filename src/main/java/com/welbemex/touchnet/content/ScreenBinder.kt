package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.welbemex.touchnet.databinding.TouchnetScreenBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.collectNonNullLatestIn
import org.koin.core.component.get

class ScreenBinder : ViewBindingHandler {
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

        // Status and message are collected separately, and each one binds into the same screen
        // binding.
        screenModel.status.collectNonNullLatestIn(coroutineScope) { status ->
            resolver.bindViewModel(this, status, binding = screenBinding)
        }

        screenModel.message.collectNonNullLatestIn(coroutineScope) { message ->
            resolver.bindViewModel(this, message, binding = screenBinding)
        }
    }
}
