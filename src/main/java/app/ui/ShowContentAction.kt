package app.ui

import app.content.PageContent

/** Shows the given content in the content presenter. */
class ShowContentAction(private val b: AppContainer) : Function1<PageContent, Unit> {
    override fun invoke(page: PageContent) {
        // Unlike ForwardNavigationAction, this goes to the presenter, not the viewer.
        b.contentPresenter.show(page)
    }
}
