package app.garlelix

import app.contentrequest.ContentRequestResult
import logging.Logger
import welbemex.kurogo.content.WebContentRequest
import util.LogTags
import webcontent.WebContentFilter
import webcontent.onFilter

class NavigationGarleLixContentRequestHandler(
    private val goBack: () -> Unit
) : WebContentFilter {
    /**
     * Always returns Rejected, so a navigation bridge URL never loads as content. Paths other than
     * "/back" do nothing.
     */
    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        onFilter(contentRequest)
        val path = getPath(contentRequest)
        // With the literal on the left, a null path compares false.
        if ("/back" == path) {
            Logger.garleLix("bridge calling back")
            goBack.invoke()
        }
        return ContentRequestResult.Rejected
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        val canHandle = isGarleLixRequest(contentRequest) &&
                getModuleName(contentRequest) == "navigation"

        Logger.garleLix("canHandleContentRequest: ${canHandle}")

        return canHandle
    }

    companion object {
        init {
            LogTags.create(23, "NavigationGarleLixContentRequestHandler")
        }
    }
}
