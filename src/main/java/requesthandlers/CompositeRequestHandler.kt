/*
 * List order decides which filter runs: when two accept a request, only the earlier one filters
 * it. filter re-runs each handler's accepts up to the first match.
 */
package requesthandlers

import app.contentrequest.ContentRequestResult
import webcontent.WebContentFilter
import welbemex.kurogo.content.WebContentRequest

/**
 * Tries its filters in list order: a request goes to the first one that accepts it, and the
 * composite accepts whatever one of them accepts.
 */
class CompositeRequestHandler(private val handlers: List<WebContentFilter>) : WebContentFilter {
    override fun accepts(request: WebContentRequest): Boolean = handlers.any { it.accepts(request) }

    /**
     * An empty list, or no accepting filter, yields NotHandled carrying the same request.
     */
    override fun filter(request: WebContentRequest): ContentRequestResult =
        handlers.firstOrNull { it.accepts(request) }?.filter(request) ?: ContentRequestResult.NotHandled(request)
}
