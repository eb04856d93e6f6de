/*
 * Keeps one debug log format for every filter: its class's simple name and the request's absolute
 * URL.
 */
package webcontent

import timber.log.Timber
import welbemex.kurogo.content.WebContentRequest

/** The log line every content request filter writes for a request it takes. */
object ContentRequestHandlers {
    fun logRequest(filter: WebContentFilter, contentRequest: WebContentRequest) {
        Timber.d("${filter.javaClass.simpleName} handles ${contentRequest.kgoUrl.absoluteUrl}")
    }
}
