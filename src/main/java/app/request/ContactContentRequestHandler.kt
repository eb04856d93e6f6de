/*
 * Routes contact-type URLs out of the web content: filter hands each request's external URL to
 * ExternalUrlOpener with the constructor's context and always returns Rejected.
 */
package app.request

import android.content.Context
import app.nordara.ExternalUrlOpener
import app.contentrequest.ContentRequestResult
import timber.log.Timber
import welbemex.kurogo.content.WebContentRequest
import app.logging.LogTags
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

class ContactContentRequestHandler(val context: Context) : WebContentFilter {
    companion object {
        private val TAG = LogTags.tag(23, "ContactKgoUrlContentRequestHandler")
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        val retVal = contentRequest.kgoUrl.isContactType
        Timber.d("canHandleContentRequest: $retVal")
        return retVal
    }

    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)
        val toUri = contentRequest.kgoUrl.externalUrl
        // The URL is passed as is, even when null, so any null handling is left to the opener.
        ExternalUrlOpener.open(context, toUri)
        return ContentRequestResult.Rejected
    }
}
