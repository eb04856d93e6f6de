/*
 * Click listener for a bottom-navigation menu item that runs the item's view-model action only
 * when the already selected item is tapped again.
 */
package app.binding2

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import menu.MenuItemViewModel

class MenuItemClickListener(
    private val menuItemViewModel: MenuItemViewModel,
    private val view: BottomNavigationView,
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Returning true consumes the click, so a disabled item cannot be selected. Returning
        // false lets normal navigation proceed.
        return if (menuItemViewModel.enabled) {
            if (view.selectedItemId == item.itemId) {
                menuItemViewModel.action?.invoke(menuItemViewModel)
            }
            false
        } else true
    }
}
