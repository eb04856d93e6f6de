package app.browser

import api.sites.NavigationMenuResponse

/**
 * Function object usable as a predicate, such as a filter that keeps only non-null responses.
 */
object NonNullCheck : (NavigationMenuResponse?) -> Boolean {
    override fun invoke(response: NavigationMenuResponse?): Boolean {
        return response != null
    }
}
