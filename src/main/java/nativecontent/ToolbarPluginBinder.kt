/*
 * Binds the toolbar flow of a plugin view model into a container view. Each emitted toolbar view
 * model clears the container, then inflates a fresh toolbar binding and hands it to the injected
 * view-binding registry. The registry binding runs inside a child scope, so its work stays tied to
 * that one emission.
 */
package nativecontent

import com.welbemex.touchnet.content.bindViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.collectLatestIn
import welbemex.kurogo.content.viewbinding.inflateBinding
import welbemex.kurogo.databinding.ToolbarContainerBinding
import welbemex.kurogo.databinding.ToolbarViewModelBinding2
import org.koin.core.component.inject

class ToolbarPluginBinder : ViewBindingHandler<ToolbarContainerBinding, FullscreenPluginViewModel2> {
    /**
     * Looked up lazily from Koin on first access.
     */
    val registry: ViewBindingRegistry by inject()

    override fun bind(
        coroutineScope: CoroutineScope,
        binding: ToolbarContainerBinding,
        viewModel: FullscreenPluginViewModel2
    ) {
        // Each toolbar view model replaces the last one's toolbar with its own, bound through the
        // registry; collectLatest cancels the old binding's coroutines.
        viewModel.toolbarViewModel.collectLatestIn(coroutineScope) { toolbarViewModel ->
            binding.toolbarContainer.removeAllViews()
            // A null view model leaves the container empty; otherwise binding waits here until its
            // child coroutines finish or are cancelled.
            if (toolbarViewModel != null) coroutineScope {
                registry.bindViewModel(this, toolbarViewModel,
                    binding.toolbarContainer.inflateBinding(ToolbarViewModelBinding2::inflate, true))
            }
        }
    }
}
