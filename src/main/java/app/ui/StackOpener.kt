package app.ui

import welbemex.kurogo.content.stack.ContentStackManager

class StackOpener(private val owner: AppContainer) : Function1<ContentStackManager, Unit?> {
    /**
     * Builds the stack so its pages display through the current content presenter.
     */
    override fun invoke(stack: ContentStackManager): Unit? {
        val presenter = owner.contentPresenter
        return owner.createWebContentRequestHandler(stack, ContentShower(presenter))
    }
}
