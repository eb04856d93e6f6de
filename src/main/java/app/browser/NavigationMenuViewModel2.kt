/*
 * Holds one navigation menu link with its theme and open-link reference for a menu row, and copies
 * title, subtitle and icon description straight from the link. The link URL is built by
 * MenuUrlFactory on the first read of url. resolveUrl rebuilds the icon URL on every call. Both
 * need KgoUrlCreator set up before use.
 */
package app.browser

import androidx.lifecycle.ViewModel
import app.theme.NavigationMenuTheme
import api.sites.MenuLink
import app.url.KgoUrl
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl

class NavigationMenuViewModel2(
    val menuLink: MenuLink,
    val theme: NavigationMenuTheme,
    val openLink: OpenLinkReference) : ViewModel() {

    /**
     * This lazy initializes under a lock; if the factory throws, nothing is cached and the next
     * read runs it again.
     */
    val url: KgoUrl? by lazy(MenuUrlFactory(this))
    val iconDescription: String? = menuLink.iconImageDescription
    val title: String? = menuLink.title
    val subtitle: String? = menuLink.subtitle

    /**
     * Returns the icon url made absolute, or null without an icon; like url, it throws before
     * KgoUrlCreator is initialized.
     */
    fun resolveUrl(): String? {
        val iconUrl = menuLink.iconUrl
        var absoluteIconUrl: String? = null
        if (iconUrl != null) {
            absoluteIconUrl =  if (KgoUrlCreator.getAppUrl == null || KgoUrlCreator.getBaseUrl == null) {
                throw Exception("KgoUrlCreator.init() must be called before calling create()")
            } else {
                KgoUrlImpl(
                    originalUrl = iconUrl,
                    getAppUrl = KgoUrlCreator.getAppUrl!!,
                    getBaseUrl = KgoUrlCreator.getBaseUrl!!,
                    getApplicationId = KgoUrlCreator.getApplicationId
                        ?: throw UninitializedPropertyAccessException("lateinit property getApplicationId has not been initialized"),
                ).absoluteUrl
            }
        }
        return absoluteIconUrl
    }
}
