package content.urlscheme

import app.content.NavigationRequestHandler
import app.contentrequest.ContentRequestResult
import timber.log.Timber
import app.logging.LogTags
import welbemex.kurogo.content.WebContentRequest
import welbemex.kurogo.content.stack.ContentStackManager
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

/**
 * Handle webcontent requests over http or https.
 */
class WebContentHttpUrlSchemeContentRequestHandler(
        private val contentStack: ContentStackManager,
        private val javaScriptPostInterceptHelper: NavigationRequestHandler,
) : WebContentFilter {

    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)

        val contentRequestKgoUrl = contentRequest.kgoUrl
        val helper = javaScriptPostInterceptHelper
        // The request counts as loaded when an intercept was pending or its url equals the
        // intercepted one. Clearing the pending flag afterwards limits that to this one request.
        helper.isLoaded = helper.isGet || contentRequestKgoUrl.absoluteUrl == helper.navigateTo
        helper.isGet = false

        // With no current page, the external-page check is skipped and the request is always
        // added.
        val page = contentStack.updates.value
        if (page != null) {
            val currentPage = page.currentContentRequest.page

            // Non-menu requests between external pages not marked for the external browser are ignored
            if (currentPage.isExternal() && currentPage.getFirstParam("_kgourl_externalbrowser") != "1" &&
                    (contentRequest.page.isExternal() &&
                            contentRequest.page.getFirstParam("_kgourl_externalbrowser") != "1" &&
                            contentRequest.requestInitiator != WebContentRequest.RequestInitiator.MENU)
            ) {
                return ContentRequestResult.Ignored
            }
        }

        // The loaded flag travels with the request into the content stack.
        return ContentRequestResult.AddToContentStack(
                contentRequest,
                helper.isLoaded,
        )
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        // Takes only http(s) urls naming no native plugin; those are accepted by the plugin handler.
        return ((matchesScheme(contentRequest, "http", "https")
                && !contentRequest.kgoUrl.hasNativePlugin()).also { parsed ->
            Timber.d("canHandleContentRequest: $parsed")
        })
    }

    companion object {
        private val TAG = LogTags.tag(23, "WebContentHttpUrlSchemeContentRequestHandler")
    }
}
