package app.request

import app.contentrequest.ContentRequestResult
import timber.log.Timber
import app.logging.LogTags
import welbemex.kurogo.content.WebContentRequest
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

/**
 * Content request handler for kgoUrls that are query-param-specified internal browser kgoUrls.
 *
 * This being the "internal" request handler.
 *
 * Only operates with urls that include `_kgourl_nativebrowser=internal`.
 *
 * Relays such requests to the [handleModalContent] `callback`.
 */
internal class InternalBrowserKgoUrlContentRequestHandler(
    private val handleModalContent: (request: WebContentRequest) -> Unit,
) : WebContentFilter {

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        val kgoUrl = contentRequest.kgoUrl
        // Requires a valid kgoUrl whose _kgourl_nativebrowser param equals "internal" exactly; a
        // missing param or any other value declines the request.
        val result = kgoUrl.isHttp() &&
                kgoUrl.getFirstParam("_kgourl_nativebrowser") == "internal"
        Timber.d("canHandleContentRequest: $result")
        return result
    }

    /**
     * @return [filter] expected to ALWAYS return [ContentRequestResult.Rejected].
     */
    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        // Runs before the callback, so the request is consumed even if handleModalContent throws.
        ContentRequestHandlers.logRequest(this, contentRequest)
        this.handleModalContent(contentRequest)
        // Always Rejected, whatever the callback did; no result of the modal handling reaches the
        // caller.
        return ContentRequestResult.Rejected
    }

    companion object {

        /* ------------------------------------ logging ------------------------------------ */

        init {
            LogTags.tag(23, "InternalBrowserKgoUrlContentRequestHandler")
        }

    }

}
