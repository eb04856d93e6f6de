/*
 * Turns a ContentViewModel's content stream into views inside a frame layout. The outer class
 * collects the non-null values of contentLiveData in the caller's scope. For each value,
 * ViewModelBinderLambda clears the frame, inflates a binding for the new view model and hands it
 * to the handler registered for its class, with both lookups going through the
 * NavigationViewBinder's lazy caches.
 */
package app.browser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.binding2.ViewContainerBindingAdapters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import menu.ListItemViewModel
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectNonNullLatestIn
import welbemex.kurogo.content.viewbinding.inflateBinding
import welbemex.kurogo.databinding.FrameLayoutHolder
import welbemex.kurogo.databinding.WebContentViewModelBinding

class ViewModelBindingLambda(
    private val viewModel: ContentViewModel,
    private val binder: NavigationViewBinder,
    private val binding: FrameLayoutHolder,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The binder lambda is created once per invoke and reused for every emitted value.
        viewModel.contentLiveData.collectNonNullLatestIn(
            scope,
            ViewModelBinderLambda(binder, binding)
        )
    }

    class ViewModelBinderLambda(
        private val binder: NavigationViewBinder,
        private val binding: FrameLayoutHolder,
    ) : suspend (ViewModel) -> Unit {

        /**
         * Dispatch order matters: a registered inflater wins over the built-in WebContentViewModel and
         * ListItemViewModel branches, and any other unregistered type throws
         * UnsupportedOperationException.
         */
        override suspend fun invoke(viewModel: ViewModel) {
            // A registered inflater takes precedence; web and list item view models have their own layouts.
            val inflate = binder.registry.value.cache[viewModel::class.java]
                ?.invoke() as ((LayoutInflater, ViewGroup?, Boolean) -> ViewBinding)?
            val handlerFactory = binder.binderFactory
            // The content shown before makes room for the new one.
            val target = binding.frameLayout.apply { removeAllViews() }

            if (inflate != null) {
                val binding = target.inflateBinding(inflate, true)
                val factory = handlerFactory.value
                val viewModelClass = viewModel::class.java
                // The lookup is keyed by the exact runtime class, so a subclass of a registered
                // view model finds no handler and raises the generic Exception.
                val createHandler = factory.bindings[viewModelClass]
                    ?: throw Exception("Unhandled ViewModel type: $viewModelClass, actual ViewModel: $viewModel")
                val handler = createHandler.invoke() as ViewBindingHandler<ViewBinding, ViewModel>
                // coroutineScope gives bind a child scope and suspends until every coroutine it
                // launches finishes, so this value's binding work completes or fails before invoke
                // returns.
                coroutineScope {
                    handler.bind(this, binding, viewModel)
                }
            } else if (viewModel is WebContentViewModel) {
                // Web content uses the fixed WebContentViewModelBinding layout but still needs a
                // handler registered for its class.
                val binding = target.inflateBinding(WebContentViewModelBinding::inflate, true)
                val factory = handlerFactory.value
                val viewModelClass = viewModel::class.java
                val createHandler = factory.bindings[viewModelClass]
                    ?: throw Exception("Unhandled ViewModel type: $viewModelClass, actual ViewModel: $viewModel")
                val handler = createHandler.invoke() as ViewBindingHandler<ViewBinding, ViewModel>
                coroutineScope {
                    handler.bind(this, binding, viewModel)
                }
            } else if (viewModel is ListItemViewModel) {
                // List items skip both lookups; the adapter binds them directly into the frame.
                ViewContainerBindingAdapters.bindView(target, viewModel)
            } else {
                throw UnsupportedOperationException()
            }
        }
    }

}
