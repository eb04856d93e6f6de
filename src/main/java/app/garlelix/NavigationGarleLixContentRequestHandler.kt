/*
 * Reacts to GarleLix navigation requests from web content. accepts needs the garlelix scheme and
 * the host "navigation". filter logs the request and runs the injected goBack callback only for
 * the path "/back". Any other path under that host is just logged.
 */
package app.garlelix

import app.contentrequest.ContentRequestResult
import timber.log.Timber
import welbemex.kurogo.content.WebContentRequest
import app.logging.LogTags
import webcontent.WebContentFilter
import webcontent.ContentRequestHandlers

class NavigationGarleLixContentRequestHandler(
    private val goBack: () -> Unit
) : WebContentFilter {
    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)
        val path = getPath(contentRequest)
        if ("/back" == path) {
            Timber.d("bridge calling back")
            // goBack runs synchronously on whichever thread calls filter.
            goBack.invoke()
        }
        // Rejected is returned whether or not goBack ran.
        return ContentRequestResult.Rejected
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        val canHandle = isGarleLixRequest(contentRequest) &&
                getModuleName(contentRequest) == "navigation"

        Timber.d("canHandleContentRequest: ${canHandle}")

        return canHandle
    }

    companion object {
        init {
            LogTags.tag(23, "NavigationGarleLixContentRequestHandler")
        }
    }
}
