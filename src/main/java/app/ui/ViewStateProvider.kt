/*
 * Reads the modal host's current toolbar value and casts it to ToolbarViewModel; the cast throws
 * on null or on any other type.
 */
package app.ui

import app.binding.ToolbarViewModel

internal class ViewStateProvider(
    private val controller: AppContainer
) : () -> ToolbarViewModel {
    override fun invoke(): ToolbarViewModel = controller.modalHostViewModel.toolbar.value as ToolbarViewModel
}
