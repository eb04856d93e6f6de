/*
 * Observer of navigationMenuAction that publishes its value to combinedMenu. When the value is
 * null or StackEmpty, it publishes the view model's navigationMenu value instead.
 */
package app.binding

import androidx.lifecycle.MediatorLiveData

class FallbackItemUpdater(
    private val result: MediatorLiveData<FooterState>,
    private val viewModel: ToolbarViewModel
) : (FooterState?) -> Unit {
    override fun invoke(value: FooterState?) {
        val nextCurrent = value ?: StackEmpty
        val fallback =
            if (nextCurrent == StackEmpty) viewModel.navigationMenu.value else nextCurrent
        result.value = fallback
    }
}
