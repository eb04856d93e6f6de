/*
 * Predicate object that reports whether a navigation menu response is non-null.
 */
package app.browser

import api.sites.NavigationMenuApiResponse

object NonNullCheck : (NavigationMenuApiResponse?) -> Boolean {
    override fun invoke(response: NavigationMenuApiResponse?): Boolean {
        return response != null
    }
}
