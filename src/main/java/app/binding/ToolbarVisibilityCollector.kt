/*
 * Shows or hides the toolbar container; hiding uses GONE, so it takes no layout space.
 */
package app.binding

import android.view.View
import welbemex.kurogo.databinding.ToolbarViewModelBinding2

class ToolbarVisibilityCollector(
    private val binding: ToolbarViewModelBinding2
) {
    suspend operator fun invoke(value: Boolean) {
        binding.container.visibility = if (value) View.VISIBLE else View.GONE
    }
}
