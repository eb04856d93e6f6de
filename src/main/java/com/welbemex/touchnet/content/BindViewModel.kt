/*
 * Looks up the factory registered for the view model's runtime class, creates a new handler from
 * it on every call, and lets that handler bind the view model into the given binding.
 */
package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry

/**
 * Binds the view model into the binding with the handler registered for its exact class, in the
 * given scope. A class without a handler throws.
 */
fun ViewBindingRegistry.bindViewModel(scope: CoroutineScope, viewModel: Any, binding: ViewBinding) {
    val viewModelType = viewModel.javaClass
    val createHandler = bindings[viewModelType] as (() -> Any)?
        ?: throw Exception("Unhandled ViewModel type: $viewModelType, actual ViewModel: $viewModel")
    // The casts are unchecked, so a handler that expects another binding or view model type fails
    // with a ClassCastException only when bind runs.
    @Suppress("UNCHECKED_CAST")
    (createHandler() as ViewBindingHandler<ViewBinding, ViewModel>).bind(scope, binding, viewModel as ViewModel)
}
