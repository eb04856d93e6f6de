package app.ui

import app.content.PageContent

/** Hands the given content to the content viewer. */
class ForwardNavigationAction(private val b: AppContainer) : Function1<PageContent, Unit> {
    /**
     * Passes the page unchanged to the viewer's request submission.
     */
    override fun invoke(page: PageContent) {
        b.contentRequestManager.submitRequest(page)
    }
}
