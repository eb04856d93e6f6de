/*
 * Takes a footer state paired with a flag and applies both to the toolbar's navigation menu. It
 * then applies the state alone as the navigation menu item.
 */
package app.binding

import welbemex.kurogo.databinding.ToolbarViewModelBinding2
import welbemex.kurogo.toolbar.applyNavigationMenu
import welbemex.kurogo.toolbar.applyNavigationMenuItem

class ToolbarItemApplier(
    private val binding: ToolbarViewModelBinding2
) {
    suspend operator fun invoke(value: Pair<FooterState?, Boolean>) {
        val (first, second) = value
        with(binding.toolbar) {
            applyNavigationMenu(first, second)
            applyNavigationMenuItem(first)
        }
    }
}
