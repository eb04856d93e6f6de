/*
 * Function value handing each page content to the presenter to be shown.
 */
package app.ui

import app.content.PageContent
import dialog.ContentPresenter

class ShowFunction2(
    private val presenter: ContentPresenter,
) : (PageContent) -> Unit {
    override fun invoke(content: PageContent) {
        presenter.show(content)
    }
}
