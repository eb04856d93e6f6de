package app.ui

import welbemex.kurogo.content.WebContentRequest

/** Dispatches a web content request with its request code to the content viewer. */
class WebContentHandler(private val b: AppContainer) : Function2<Int, WebContentRequest, Unit> {
    override fun invoke(requestCode: Int, request: WebContentRequest) {
        // The third argument is always true for requests dispatched through this handler.
        b.contentRequestManager.dispatchRequest(requestCode, request, true)
    }
}
