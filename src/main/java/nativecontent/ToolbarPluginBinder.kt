package nativecontent

import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.collectIn
import welbemex.kurogo.content.viewbinding.inflateBinding
import welbemex.kurogo.databinding.ToolbarContainerBinding
import welbemex.kurogo.databinding.ToolbarViewModelBinding2
import org.koin.core.component.inject

class ToolbarPluginBinder : ViewBindingHandler<ToolbarContainerBinding, FullscreenPluginViewModel2> {
    /**
     * Koin's inject() is lazy, so this resolves on first access.
     */
    val registry: ViewBindingRegistry by inject()

    override fun bind(
        coroutineScope: CoroutineScope,
        binding: ToolbarContainerBinding,
        viewModel: FullscreenPluginViewModel2
    ) {
        // Inflate the toolbar into its container whenever a toolbar view model is present
        viewModel.toolbarViewModel.collectIn(coroutineScope) { toolbarViewModel ->
            if (toolbarViewModel != null) {
                binding.toolbarContainer.inflateBinding(ToolbarViewModelBinding2::inflate, true)
            }
        }
    }
}
