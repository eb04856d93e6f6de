/*
 * Filters download URLs and defers the decision to an injected predicate. accepts checks only that
 * the URL is a download, and filter calls the predicate once per request.
 */
package app.request

import app.contentrequest.ContentRequestResult
import timber.log.Timber
import welbemex.kurogo.content.WebContentRequest
import app.logging.LogTags
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

class DownloadContentRequestHandler(
        downloadContent: (WebContentRequest) -> Boolean
) : WebContentFilter {
    private val shouldHandle: (WebContentRequest) -> Boolean = downloadContent

    companion object {
        private val TAG = LogTags.tag(23, "DownloadKgoUrlContentRequestHandler")
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        val retVal = contentRequest.kgoUrl.isDownload()
        Timber.d("canHandleContentRequest: $retVal")
        return retVal
    }

    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)
        // A true result from the predicate yields Rejected. False yields NotHandled carrying the
        // same request, so the caller gets it back unchanged.
        return if (shouldHandle.invoke(contentRequest)) {
            ContentRequestResult.Rejected
        } else {
            ContentRequestResult.NotHandled(contentRequest)
        }
    }
}
