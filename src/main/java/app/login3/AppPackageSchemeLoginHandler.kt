package app.login3

import app.contentrequest.ContentRequestResult
import app.url.toMap
import app.login2.LoginParams
import app.login2.LoginParamsHandler
import timber.log.Timber
import welbemex.kurogo.content.WebContentRequest
import host.UrlConstants
import webcontent.WebContentFilter

/**
 * Intercepts login scheme and invokes login handler.
 */
class AppPackageSchemeLoginHandler(
    private val loginParamsHandler: LoginParamsHandler
) : WebContentFilter {

    companion object {
        // Android log tags are limited to 23 characters
        private val TAG = "AppPackageSchemeLoginKgoUrlContentRequestHandler".take(23)
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        val kgoUrl = contentRequest.kgoUrl
        // Claims only URLs that have a port and whose scheme starts with
        // UrlConstants.PLAIN_URL_NO_TABS; the prefix match is case-sensitive.
        val canHandle = if (kgoUrl.opensWithoutTabs() &&
            kgoUrl.originalUrl?.startsWith(UrlConstants.PLAIN_URL_NO_TABS, ignoreCase = false) == true
        ) {
            true
        } else {
            false
        }
        Timber.d("canHandleContentRequest: $canHandle")
        return canHandle
    }

    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        val kgoUrl = contentRequest.kgoUrl
        val referringContentRequest = contentRequest.referringContentRequest
        val referringPage = referringContentRequest?.page
        // The login parameters come from the URL's query. The referring page is passed along and
        // is null when there is no referring request.
        val loginParams = LoginParams.Parser.parse(kgoUrl.toMap(), referringPage)
        loginParamsHandler.handle(loginParams)
        return ContentRequestResult.Rejected
    }
}
