/*
 * Claims requests whose url scheme is data and answers each with Ignored after logging it. accepts
 * decides the match, and filter only logs and returns the fixed result.
 */
package content.urlscheme

import app.contentrequest.ContentRequestResult
import timber.log.Timber
import app.logging.LogTags
import welbemex.kurogo.content.WebContentRequest
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

/**
 * Handles data: requests by ignoring them.
 */
class DataUrlSchemeContentRequestHandler : WebContentFilter {
    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)
        return ContentRequestResult.Ignored
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        // The match is on the exact scheme string via matchesScheme, and the result is logged
        // before it is returned.
        return matchesScheme(contentRequest, "data").also { parsed ->
            Timber.d("canHandleContentRequest: $parsed")
        }
    }

    companion object {
        private val TAG = LogTags.tag(23, "DataUrlSchemeContentRequestHandler")
    }
}
