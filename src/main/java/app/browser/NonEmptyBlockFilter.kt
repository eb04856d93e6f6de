package app.browser

import api.sites.NavigationMenuResponse

internal object NonEmptyBlockFilter: (NavigationMenuResponse?) -> NavigationMenuResponse? {
    override fun invoke(response: NavigationMenuResponse?): NavigationMenuResponse? {
        // A null response and one with no menu sections both become null.
        return if (response?.menuSections.orEmpty().isNotEmpty()) response else null
    }
}
