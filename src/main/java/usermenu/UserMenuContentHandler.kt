package usermenu

import api.sites.MenuLink
import app.http.HttpRequestParams
import app.url.KgoUrlCreator
import welbemex.kurogo.content.WebContentRequest

/**
 * Holds the content request handlers used by the user menu together with the kurogo
 * selector and login keys.
 */
internal class UserMenuContentHandler(
    handleModalContentRequest  : (WebContentRequest) -> Unit,
    handleLoginContentRequest  : (WebContentRequest) -> Unit,
    handleActiveTabContentRequest : (WebContentRequest) -> Unit,
) {
    val modalRequestHandler = handleModalContentRequest
    val loginRequestHandler = handleLoginContentRequest
    val activeTabRequestHandler = handleActiveTabContentRequest

    val menuSelectors = setOf("__kurogo_selector_sitegroup",
        "__kurogo_selector_site",
        "__kurogo_settings")
    val loginSelectors = setOf("_kurogo_login_login", "_kurogo_login_logout")

    companion object {
        // Builds a menu request from the link's url and passes it to the handler when the url exists and parses
        internal fun sendMenuRequest(flow: MenuLink, handler: (WebContentRequest) -> Unit) {
            // Any null along this chain leaves the handler uncalled. The link's whole resolved url
            // becomes the request url.
            flow.linkUrl?.let { KgoUrlCreator.create(it) }?.let { kgoUrl ->
                kgoUrl.absoluteUrl?.let { query ->
                    WebContentRequest(
                        kgoUrl = kgoUrl,
                        requestParams = HttpRequestParams(requestUrl = query),
                        requestInitiator = WebContentRequest.RequestInitiator.MENU
                    )
                }
            }?.let { handler(it) }
        }
    }
}
