/*
 * Recognises the page-ready signal from web content. accepts needs the garlelix scheme, the host
 * "page" and exactly the path "/ready", so "/ready/" does not match. filter keeps no state and
 * triggers nothing. It only logs the request and that the client is ready, and always returns
 * Rejected.
 */
package app.garlelix

import app.contentrequest.ContentRequestResult
import timber.log.Timber
import welbemex.kurogo.content.WebContentRequest
import app.logging.LogTags
import webcontent.WebContentFilter
import webcontent.ContentRequestHandlers

class PageReadyGarleLixContentRequestHandler : WebContentFilter {
    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)
        Timber.d("webview client ready")
        return ContentRequestResult.Rejected
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        val canHandle = isGarleLixRequest(contentRequest) &&
                getModuleName(contentRequest) == "page" &&
                getPath(contentRequest) == "/ready"

        Timber.d("canHandleContentRequest: ${canHandle}")

        return canHandle
    }

    companion object {
        init {
            LogTags.tag(23, "PageReadyGarleLixContentRequestHandler")
        }
    }
}
