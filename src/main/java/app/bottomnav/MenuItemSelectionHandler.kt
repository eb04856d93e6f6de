/*
 * Handles a tab tap: a tab other than the current one is checked, selected on the view, and its id
 * is stored in the view model.
 */
package app.bottomnav

import android.view.MenuItem
import welbemex.kurogo.databinding.BottomNavigationHolder

class MenuItemSelectionHandler(
    private val binding: BottomNavigationHolder,
    private val model: BottomTabViewModel,
) {
    suspend operator fun invoke(menuItem: MenuItem) {
        with (binding.bottomNavigation) {
            // Repeated taps on the current tab are ignored.
            if (menuItem.itemId != selectedItemId) {
                menuItem.isChecked = true
                selectedItemId = menuItem.itemId
                // The tapped tab becomes the selected one, which opens its content.
                model.selectedTabIndex.value = menuItem.itemId
            }
        }
    }
}
