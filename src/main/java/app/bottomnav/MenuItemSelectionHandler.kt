package app.bottomnav

import android.view.MenuItem
import welbemex.kurogo.databinding.BottomNavigationHolder

class MenuItemSelectionHandler(
    private val binding: BottomNavigationHolder
) {
    suspend operator fun invoke(menuItem: MenuItem) {
        with (binding.bottomNavigation) {
            // Skips reassigning when this item is already the selected one.
            if (menuItem.itemId != selectedItemId) {
                menuItem.isChecked = true
                selectedItemId = menuItem.itemId
            }
        }
    }
}
