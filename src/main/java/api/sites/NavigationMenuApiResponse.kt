/*
 * Holds a parsed navigation menu: a required title and list of sections, plus an optional icon
 * URL, search input, footer, and open and close labels.
 */
package api.sites

data class NavigationMenuApiResponse(val title: String,
                                  val iconUrl: String?,
                                  val menuSections: List<MenuSection>,
                                  val searchInput: MenuSearchInput?,
                                  val menuFooter: MenuFooter?,
                                  val openLabel: String?,
                                  val closeLabel: String?)
