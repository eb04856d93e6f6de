/*
 * Opens a URL as web content through the container and tags the request as started by the menu.
 */
package app.ui

import welbemex.kurogo.content.WebContentRequest
import app.url.KgoUrl

class MenuRequestHandler(
    private val controller: AppContainer
) : (KgoUrl) -> Unit {
    override fun invoke(url: KgoUrl) {
        controller.openWebContent(url, WebContentRequest.RequestInitiator.MENU)
    }
}
