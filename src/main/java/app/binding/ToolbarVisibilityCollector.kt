package app.binding

import android.view.View
import welbemex.kurogo.databinding.ToolbarViewModelBinding

class ToolbarVisibilityCollector(
    private val binding: ToolbarViewModelBinding
) {
    suspend operator fun invoke(value: Boolean) {
        // GONE rather than INVISIBLE, so a hidden toolbar takes no layout space.
        binding.toolbarContainer.visibility = if (value) View.VISIBLE else View.GONE
    }
}
