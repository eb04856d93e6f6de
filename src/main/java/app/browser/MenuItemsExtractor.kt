/*
 * Yields the menu's sections, or an empty list in place of a null result.
 */
package app.browser

import api.sites.MenuSection
import api.sites.NavigationMenuApiResponse

object MenuItemsExtractor : (NavigationMenuApiResponse?) -> List<MenuSection> {
    override fun invoke(menu: NavigationMenuApiResponse?) = menu?.menuSections ?: listOf()
}
