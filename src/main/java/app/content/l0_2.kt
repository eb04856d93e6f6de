/*
 * Replaces the toolbar's menu items with a list holding only the given item, doing the write on
 * the main dispatcher.
 */
package app.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.binding.ToolbarViewModel
import welbemex.kurogo.toolbar.MenuItemViewModel

class MenuItemUpdater(val toolbarViewModel: ToolbarViewModel) {
    suspend operator fun invoke(value: MenuItemViewModel) {
        withContext(Dispatchers.Main) {
            // Any earlier items are dropped, not merged.
            toolbarViewModel.menuItems.value = listOf(value)
        }
    }
}
