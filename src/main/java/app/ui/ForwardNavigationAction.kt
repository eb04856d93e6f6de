package app.ui

import app.content.PageContent

/** Hands the given content to the content viewer. */
class ForwardNavigationAction(private val b: AppContainer) : Function1<PageContent?, Unit> {
    /**
     * Passes the page unchanged to the viewer's request submission; a native plugin's result
     * comes without a page and submits nothing.
     */
    override fun invoke(request: PageContent?) {
        request?.let { b.contentRequestManager.submitRequest(it) }
    }
}
