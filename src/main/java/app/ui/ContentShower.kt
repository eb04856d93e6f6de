/*
 * Adapts the presenter into a one-argument function that shows given page content.
 */
package app.ui

import app.content.PageContent
import dialog.ContentPresenter

class ContentShower(private val presenter: ContentPresenter) : Function1<PageContent, Unit> {
    override fun invoke(request: PageContent) {
        presenter.show(request)
    }

}
