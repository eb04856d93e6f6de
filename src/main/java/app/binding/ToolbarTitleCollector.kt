/*
 * Writes the given title, which may be null, straight to the bound toolbar's title.
 */
package app.binding

import welbemex.kurogo.databinding.ToolbarViewModelBinding2

class ToolbarTitleCollector(
    private val binding: ToolbarViewModelBinding2
) {
    suspend operator fun invoke(value: String?) {
        binding.toolbar.title = value
    }
}
