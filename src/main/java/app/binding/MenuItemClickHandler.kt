/*
 * Click handler that runs the menu item view model's action, then returns true to report the click
 * as consumed.
 */
package app.binding

import android.view.MenuItem
import welbemex.kurogo.toolbar.MenuItemViewModel

class MenuItemClickHandler(private val model: MenuItemViewModel): (MenuItem) -> Boolean {
    override fun invoke(it: MenuItem): Boolean {
        model.action()
        return true
    }
}
