/*
 * Binds a WebViewBinding to the WebViewViewModel held by a WebContentViewModel. The binder
 * registry in binderState.scopeLazy is looked up by the view model's runtime class, and the stored
 * factory makes a ViewBindingHandler that wires the binding in the given scope.
 */
package app.browser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.databinding.WebViewBinding

suspend fun bindContent(
    binderState: WebContentBinder,
    webViewModel: WebContentViewModel,
    scope: CoroutineScope,
    binding: WebViewBinding
) {
    coroutineScope {
        ApplyBinderCoroutine(binderState, webViewModel, scope, binding).run()
    }
}

private class ApplyBinderCoroutine(
    private val binderState: WebContentBinder,
    private val webViewModel: WebContentViewModel,
    private val scope: CoroutineScope,
    private val binding: WebViewBinding
) {
    suspend fun run() {
        val binders = binderState.scopeLazy.value
        val viewModel: WebViewViewModel = webViewModel.webViewViewModel
        val viewModelClass = viewModel.javaClass
        // The key is the runtime class, so a view model class with no registered entry throws, and
        // the message names both the class and the instance.
        val createBinder = binders.bindings[viewModelClass]
            ?: throw Exception("Unhandled ViewModel type: $viewModelClass, actual ViewModel: $viewModel")
        val binder = createBinder() as ViewBindingHandler<WebViewBinding, WebViewViewModel>
        binder.bind(scope, binding, viewModel)
    }
}
