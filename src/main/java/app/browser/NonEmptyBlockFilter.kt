/*
 * Lets a navigation menu response through only when it holds at least one menu section, and
 * otherwise returns null.
 */
package app.browser

import api.sites.NavigationMenuApiResponse

internal object NonEmptyBlockFilter: (NavigationMenuApiResponse?) -> NavigationMenuApiResponse? {
    override fun invoke(response: NavigationMenuApiResponse?): NavigationMenuApiResponse? {
        // A null response and null menuSections both count as empty; a single section returns the
        // response unchanged.
        return if (response?.menuSections.orEmpty().isNotEmpty()) response else null
    }
}
