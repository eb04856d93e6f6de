/*
 * Turns the URL's absolute form into a web content request and submits it to the container's
 * content request manager.
 */
package app.ui

import app.url.KgoUrl
import welbemex.kurogo.content.WebContentRequest

class OpenRequestHandler(private val owner: AppContainer) : Function1<KgoUrl, Unit> {
    override fun invoke(kgoUrl: KgoUrl) {
        // Does nothing if the URL does not parse.
        val query = kgoUrl.absoluteUrl ?: return
        val request = WebContentRequest.create(query) ?: return
        owner.contentRequestManager.submitRequest(request)
    }
}
