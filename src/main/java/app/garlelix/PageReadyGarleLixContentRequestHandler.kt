package app.garlelix

import app.contentrequest.ContentRequestResult
import logging.Logger
import welbemex.kurogo.content.WebContentRequest
import util.LogTags
import webcontent.WebContentFilter
import webcontent.onFilter

class PageReadyGarleLixContentRequestHandler : WebContentFilter {
    /**
     * This only logs. Returning Rejected keeps the bridge URL from loading as a page.
     */
    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        onFilter(contentRequest)
        Logger.garleLix("webview client ready")
        return ContentRequestResult.Rejected
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        // All three checks must match. A null module or path fails them.
        val canHandle = isGarleLixRequest(contentRequest) &&
                getModuleName(contentRequest) == "page" &&
                getPath(contentRequest) == "/ready"

        Logger.garleLix("canHandleContentRequest: ${canHandle}")

        return canHandle
    }

    companion object {
        init {
            LogTags.create(23, "PageReadyGarleLixContentRequestHandler")
        }
    }
}
