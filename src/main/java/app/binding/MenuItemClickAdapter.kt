/*
 * Adapts a Kotlin handler function to Android's MenuItem click listener interface.
 */
package app.binding

import android.view.MenuItem

class MenuItemClickAdapter(private val handler: (MenuItem) -> Boolean): MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem) = handler(item)
}
