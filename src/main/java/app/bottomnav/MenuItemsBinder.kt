/*
 * Rebuilds the bottom navigation menu from item models, giving each item a state-based icon and a
 * click listener.
 */
package app.bottomnav

import android.graphics.drawable.StateListDrawable
import app.binding2.MenuItemClickListener
import menu.MenuItemViewModel
import welbemex.kurogo.databinding.BottomNavigationHolder

class MenuItemsBinder(
    private val binding: BottomNavigationHolder
) {
    suspend operator fun invoke(items: List<MenuItemViewModel>) {
        with (binding.root) {
            // Each call replaces the whole menu rather than updating items in place.
            menu.clear()
            items.forEachIndexed { index, item ->
                val selectedIcon = item.selectedIconDrawableId
                val defaultIcon = item.defaultIconDrawableId
                // The list index is the order, so tabs keep list order.
                val menuItem = menu.add(0, item.id, index, item.title)
                val res = resources
                val iconDrawable =
                    if (defaultIcon != null) {
                        val iconDrawable = StateListDrawable()
                        // The selected-state entry is added before the catch-all so it matches
                        // first. With no selected icon, the default icon shows in every state.
                        if (selectedIcon != null) {
                            iconDrawable.addState(
                                intArrayOf(android.R.attr.state_selected),
                                res.getDrawable(selectedIcon)
                            )
                        }
                        iconDrawable.addState(intArrayOf(), res.getDrawable(defaultIcon))
                        iconDrawable
                    } else {
                        // Without a default icon no icon is set, even if a selected icon exists.
                        null
                    }
                if (iconDrawable != null) {
                    menuItem.icon = iconDrawable
                }
                menuItem.setOnMenuItemClickListener(
                    MenuItemClickListener(item, this))
            }
        }
    }

}
