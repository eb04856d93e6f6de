/*
 * Watches the owner's tabbedContent flow and, for each non-null ViewModel, inflates the matching
 * layout binding into the content frame, then binds it through a handler looked up by the
 * ViewModel's class. Because collectLatest is used, a new emission cancels the block still running
 * for the previous one. Handlers come from the NavigationBinder's factories map, so every
 * ViewModel class given a layout here also needs an entry there.
 */
package app.browser

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.inflateBinding
import welbemex.kurogo.databinding.FrameLayoutHolder
import welbemex.kurogo.databinding.ScreenViewModelBinding
import welbemex.kurogo.databinding.SplashViewModelBinding
import welbemex.kurogo.databinding.TabbedContentViewModelBinding

class ViewModelBindingCollector(
    private val owner: ModalHostViewModel,
    private val binding: ScreenViewModelBinding,
    private val factoryHolder: NavigationBinder
) {
    suspend fun collect() {
        owner.tabbedContent.collectLatest { viewModel: ViewModel? ->
            if (viewModel == null) return@collectLatest
            // Each known type inflates into contentFrame with attachToRoot true; any other
            // ViewModel type yields null and is skipped.
            val viewBinding = when (viewModel) {
                is EmptyState -> binding.contentFrame.inflateBinding<SplashViewModelBinding>(
                    { layoutInflater, root, attachToRoot ->
                        SplashViewModelBinding.inflate(
                            layoutInflater,
                            root,
                            attachToRoot
                        )
                    },
                    true
                )

                is SiteThemeViewModel -> binding.contentFrame.inflateBinding<TabbedContentViewModelBinding>(
                    { layoutInflater, root, attachToRoot ->
                        TabbedContentViewModelBinding.inflate(
                            layoutInflater,
                            root,
                            attachToRoot
                        )
                    },
                    true
                )

                is ContentViewModel -> binding.contentFrame.inflateBinding<FrameLayoutHolder>(
                    { layoutInflater, root, attachToRoot ->
                        FrameLayoutHolder.inflate(
                            layoutInflater,
                            root,
                            attachToRoot
                        )
                    },
                    true
                )

                else -> null
            }
            if (viewBinding != null) {
                // coroutineScope returns only after coroutines launched by bind in this scope
                // complete, so they are cancelled with this emission.
                coroutineScope {
                    // Look up the handler registered for the concrete ViewModel class
                    val viewModelClass = viewModel.javaClass
                    // The lookup uses the exact runtime class, so a subclass without its own entry
                    // throws even if its parent is registered.
                    val createHandler = factoryHolder.factories.value.bindings[viewModelClass]
                        ?: throw Exception("Unhandled ViewModel type: $viewModelClass, actual ViewModel: $viewModel")
                    (createHandler() as ViewBindingHandler<androidx.viewbinding.ViewBinding, androidx.lifecycle.ViewModel>).bind(this, viewBinding, viewModel)
                }
            }
        }
    }
}
