/*
 * Handles console-module requests from the page. When the path is /log, the message parameter is
 * written to the debug log. The result is Rejected in every case.
 */
package app.garlelix

import app.contentrequest.ContentRequestResult
import timber.log.Timber
import welbemex.kurogo.content.WebContentRequest
import app.logging.LogTags
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

class ConsoleBridgeHandler : WebContentFilter {

    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)
        // Only the exact path /log logs anything. An absent or empty message parameter logs
        // nothing.
        if (getPath(contentRequest) == "/log") {
            // @formatter:off
            contentRequest.kgoUrl.getFirstParam("message")?.takeIf { it.isNotEmpty() }?.let {
                Timber.d(it)
            }
            // @formatter:on
        }

        return ContentRequestResult.Rejected
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        // Both must hold: a GarleLix request, and the module name console.
        val response = isGarleLixRequest(contentRequest) &&
            getModuleName(contentRequest) == "console"
        Timber.d("canHandleContentRequest: ${response.toString()}")
        return response
    }

    companion object {
        init {
            LogTags.tag(23, "ConsoleGarleLixContentRequestHandler")
        }
    }
}
