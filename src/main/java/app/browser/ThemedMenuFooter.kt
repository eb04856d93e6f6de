package app.browser

import api.sites.MenuFooter

/**
 * A menu footer together with the colours of the menu it ends.
 */
data class ThemedMenuFooter(
    val menuFooter: MenuFooter,
    val colors: MenuFooterColors,
)
