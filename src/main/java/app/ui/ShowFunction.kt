/*
 * Function value that passes each page content to the presenter's show method.
 */
package app.ui

import app.content.PageContent
import dialog.ContentPresenter

class ShowFunction(
    private val presenter: ContentPresenter,
) : (PageContent) -> Unit {
    override fun invoke(content: PageContent) {
        presenter.show(content)
    }
}
