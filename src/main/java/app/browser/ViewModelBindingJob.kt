/*
 * Finds the binder factory registered for the exact runtime class of the view model's internal
 * browser control, creates a binder from it, and binds the control buttons to that control in the
 * given scope.
 */
package app.browser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import welbemex.kurogo.databinding.InternalBrowserControlViewModelBinding

internal suspend fun ViewModelBindingJob(
    binder: WebContentBinder,
    viewModel: WebContentViewModel,
    scope: CoroutineScope,
    binding: InternalBrowserControlViewModelBinding
) = coroutineScope {
    // Binders are registered by the exact ViewModel class
    val viewModelClass = viewModel.internalBrowserControl.javaClass
    // A class with no registration throws, and so does a subclass of a registered class.
    val viewModelTypeKey =
        binder.scopeLazy.value.bindings[viewModelClass]
            ?: throw Exception("Unhandled ViewModel type: $viewModelClass, actual ViewModel: ${viewModel.internalBrowserControl}")
    (viewModelTypeKey as () -> InternalBrowserControlBinder).invoke()
        .bind(scope, binding, viewModel.internalBrowserControl)
}
