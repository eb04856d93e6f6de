package app.binding

import welbemex.kurogo.databinding.ToolbarViewModelBinding

class ToolbarTitleCollector(
    private val binding: ToolbarViewModelBinding
) {
    suspend operator fun invoke(value: String?) {
        // A null value clears the title; no fallback text is set.
        binding.toolbar.title = value
    }
}
