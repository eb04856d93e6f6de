/*
 * Every handler built shares the same stack manager and navigation handler captured at
 * construction, so only the handler object itself differs between calls.
 */
package app.ui

import app.content.NavigationRequestHandler
import content.urlscheme.WebContentHttpUrlSchemeContentRequestHandler
import welbemex.kurogo.content.stack.ContentStackManager

/**
 * Factory for a fresh
 * [WebContentHttpUrlSchemeContentRequestHandler] per call.
 */
class PipelineFactory(
    private val stack: ContentStackManager,
    private val pipeline: NavigationRequestHandler,
) : () -> WebContentHttpUrlSchemeContentRequestHandler {
    override fun invoke(): WebContentHttpUrlSchemeContentRequestHandler =
        WebContentHttpUrlSchemeContentRequestHandler(stack, pipeline)
}
