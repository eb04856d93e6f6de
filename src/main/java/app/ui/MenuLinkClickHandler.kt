/*
 * Sends a clicked menu link to one of three request handlers, chosen by which selector set
 * contains the link's id.
 */
package app.ui

import api.sites.MenuLink
import usermenu.UserMenuContentHandler

internal class MenuLinkClickHandler(
    private val controller: UserMenuContentHandler
) : (MenuLink) -> Unit {
    override fun invoke(link: MenuLink) {
        val id = link.id
        // Menu selectors are checked first, then login selectors, and any other id goes to the
        // active tab.
        if (id in controller.menuSelectors) {
            UserMenuContentHandler.sendMenuRequest(link, controller.modalRequestHandler)
        } else if (link.id in controller.loginSelectors) {
            UserMenuContentHandler.sendMenuRequest(link, controller.loginRequestHandler)
        } else {
            UserMenuContentHandler.sendMenuRequest(link, controller.activeTabRequestHandler)
        }
    }
}
