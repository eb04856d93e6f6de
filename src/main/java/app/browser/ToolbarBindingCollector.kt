/*
 * Keeps the toolbar container in step with the toolbar view model from the modal host. For each
 * emission, collectLatest first cancels the previous emission's binding work. It then empties the
 * container. For a non-null value, it inflates a fresh toolbar layout and binds it with the binder
 * that the navigation binder's current factories register for the view model's runtime class.
 */
package app.browser

import app.binding.ToolbarViewModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.inflateBinding
import welbemex.kurogo.databinding.ScreenViewModelBinding
import welbemex.kurogo.databinding.ToolbarViewModelBinding2

/**
 * Collect the [ToolbarViewModel] used in the navigation toolbar.
 */
class ToolbarBindingCollector(
    private val viewModel: ModalHostViewModel,
    private val binding: ScreenViewModelBinding,
    private val binderFactories: NavigationBinder,
) {
    suspend fun collect() {
        viewModel.toolbar.collectLatest { viewModel ->
            binding.apply {
                if (viewModel == null) {
                    toolbarContainer.removeAllViews()
                } else {
                    toolbarContainer.removeAllViews()
                    val toolbar = toolbarContainer.inflateBinding(ToolbarViewModelBinding2::inflate, true)
                    // This nested scope ties the binder's coroutines to this emission, so
                    // collectLatest cancels them when a new toolbar value arrives.
                    coroutineScope {
                        // Look up the binder registered for the view model's class
                        val binderFactory = binderFactories.factories.value
                        val viewModelClass = viewModel.javaClass
                        // The lookup is by exact runtime class, so a subclass of a registered type
                        // finds no binder, and the exception ends collection.
                        val createBinder = binderFactory.bindings[viewModelClass]
                            ?: throw Exception("Unhandled ViewModel type: $viewModelClass, actual ViewModel: $viewModel")
                        (createBinder() as ViewBindingHandler<androidx.viewbinding.ViewBinding, androidx.lifecycle.ViewModel>).bind(this, toolbar, viewModel)
                    }
                }
            }
        }
    }
}
