/*
 * Passes GarleLix page state-change requests on to a shared flow. accepts needs the garlelix
 * scheme, the host "page" and exactly the path "/statechange". filter launches a coroutine on the
 * injected scope that emits the request's kgoUrl to pageStateChangeGarleLixKgoUrl, so collectors
 * of that flow receive it.
 */
package app.garlelix

import app.contentrequest.ContentRequestResult
import app.url.KgoUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import welbemex.kurogo.content.WebContentRequest
import app.logging.LogTags
import webcontent.WebContentFilter
import webcontent.ContentRequestHandlers

class PageStateChangeGarleLixContentRequestHandler(
    private val coroutineScope: CoroutineScope,
    private val pageStateChangeGarleLixKgoUrl: MutableSharedFlow<KgoUrl>
) : WebContentFilter {

    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)
        // emit can suspend while the flow's buffer is full, so it runs in a launched coroutine and
        // filter returns Rejected at once without waiting for delivery.
        coroutineScope.launch {
            // The whole KgoUrl is emitted, query included, so collectors can read any state
            // parameters themselves.
            pageStateChangeGarleLixKgoUrl.emit(contentRequest.kgoUrl)
        }
        return ContentRequestResult.Rejected
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        val canHandle = isGarleLixRequest(contentRequest) &&
                getModuleName(contentRequest) == "page" &&
                getPath(contentRequest) == "/statechange"

        Timber.d("canHandleContentRequest: ${canHandle}")

        return canHandle
    }

    companion object {
        init {
            LogTags.tag(23, "PageStateChangeGarleLixContentRequestHandler")
        }
    }
}
