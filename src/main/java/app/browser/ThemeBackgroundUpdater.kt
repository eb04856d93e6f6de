/*
 * Paints the navigation menu root with the theme's link background color, or with the default menu
 * color resource while no theme is set.
 */
package app.browser

import androidx.core.content.res.ResourcesCompat
import app.resources3.ColorRes
import app.theme.NavigationMenuTheme
import welbemex.kurogo.databinding.NavigationMenuBinding

class ThemeBackgroundUpdater(private val binding: NavigationMenuBinding) {
    suspend fun update(theme: NavigationMenuTheme?) {
        val navigationMenuView = binding.rootView
        val color = if (theme != null) {
            theme.linkBackgroundColor
        } else {
            // Without a theme, fall back to the default navigation menu color
            val resources = navigationMenuView.resources
            // Passing null as the theme reads the color without applying a Resources.Theme.
            ResourcesCompat.getColor(resources, ColorRes.defaultNavmenuBackgroundColor, null)
        }
        navigationMenuView.setBackgroundColor(color)
    }
}
