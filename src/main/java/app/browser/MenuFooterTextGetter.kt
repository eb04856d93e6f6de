/*
 * A stateless function object that takes the footer out of a navigation menu reply and passes null
 * through.
 */
package app.browser

import api.sites.MenuFooter
import api.sites.NavigationMenuApiResponse

/**
 * The footer of a navigation menu reply; null for no reply or no footer.
 */
object MenuFooterTextGetter : (NavigationMenuApiResponse?) -> MenuFooter? {
    override fun invoke(response: NavigationMenuApiResponse?): MenuFooter? = response?.menuFooter
}
