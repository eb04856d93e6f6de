package app.browser

import api.sites.MenuSection
import api.sites.NavigationMenuResponse

object MenuItemsExtractor : (NavigationMenuResponse?) -> List<MenuSection> {
    /**
     * A null response yields an empty list, never null.
     */
    override fun invoke(menu: NavigationMenuResponse?) = menu?.menuSections ?: listOf()
}
