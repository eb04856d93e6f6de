/*
 * Handles web content requests whose URL host is exactly "app" by publishing an app switch instead
 * of loading the page. accepts checks only the host. filter encodes the external URL and emits it
 * on the repository's update flow from a coroutine, then rejects the request synchronously, so the
 * emission may land after filter has returned.
 */
package app.request

import androidx.core.net.toUri
import app.nordara.UrlEncoder
import app.contentrequest.ContentRequestResult
import app.http.PageRepository
import app.http.AppSwitch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import welbemex.kurogo.content.WebContentRequest
import app.logging.LogTags
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

class AppSwitchContentRequestHandler(
        val siteRequestRepository: PageRepository,
        val coroutineScope: CoroutineScope) : WebContentFilter {
    companion object {
        @Suppress("UNUSED_VARIABLE")
        private val TAG = LogTags.tag(23, "AppSwitchKgoUrlContentRequestHandler")
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        val retVal = contentRequest.kgoUrl.host == "app"
        Timber.d("canHandleContentRequest: $retVal")
        return retVal
    }

    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)
        val url = contentRequest.kgoUrl.externalUrl
        // A null external URL emits nothing, but the request is still rejected.
        if (url != null) {
            val encodedUri = UrlEncoder.encode(url.toUri())

            coroutineScope.launch {
                siteRequestRepository.updates.emit(AppSwitch(encodedUri, encodedUri))
            }
        }

        return ContentRequestResult.Rejected
    }
}
