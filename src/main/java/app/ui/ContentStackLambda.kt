/*
 * Builds a request handler for whatever content stack it is given by calling the owning
 * container's factory, always with null as the second argument.
 */
package app.ui

import app.content.ContentRequestHandlerAndJavaScriptPostInterceptHelper
import welbemex.kurogo.content.stack.ContentStackManager

class ContentStackLambda(
    private val owner: AppContainer,
) : (ContentStackManager) -> ContentRequestHandlerAndJavaScriptPostInterceptHelper {
    override fun invoke(stack: ContentStackManager): ContentRequestHandlerAndJavaScriptPostInterceptHelper =
        owner.createWebContentRequestHandler(stack, null)
}
