package app.ui

import app.content.ContentRequest
import dialog.ContentPresenter

class ShowFunction2(
    private val presenter: ContentPresenter,
) : (ContentRequest) -> Unit {
    override fun invoke(content: ContentRequest) {
        // Forwards every request to the presenter unchanged; no filtering happens here.
        presenter.show(content)
    }
}
