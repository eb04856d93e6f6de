package app.ui

import app.content.ContentRequest
import dialog.ContentPresenter

class ShowFunction(
    private val presenter: ContentPresenter,
) : (ContentRequest) -> Unit {
    override fun invoke(content: ContentRequest) {
        // Passes the request straight to the presenter, with no filtering here.
        presenter.show(content)
    }
}
