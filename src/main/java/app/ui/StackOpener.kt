/*
 * Builds the web content request handler for a given stack, routing page content display through a
 * ContentShower that wraps the container's presenter.
 */
package app.ui

import app.content.ContentRequestHandlerAndJavaScriptPostInterceptHelper
import welbemex.kurogo.content.stack.ContentStackManager

class StackOpener(private val owner: AppContainer) : Function1<ContentStackManager, ContentRequestHandlerAndJavaScriptPostInterceptHelper> {
    override fun invoke(stack: ContentStackManager): ContentRequestHandlerAndJavaScriptPostInterceptHelper {
        val presenter = owner.contentPresenter
        return owner.createWebContentRequestHandler(stack, ContentShower(presenter))
    }
}
