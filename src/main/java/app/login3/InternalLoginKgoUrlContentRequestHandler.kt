/*
 * Rewrites login requests that RedirectPolicy blocks into a request for the redirect URL, then
 * hands the result to an HTTP URL scheme filter created on first use. filter builds the redirect
 * from the login URL and the referring page's absolute URL, and wraps it in a KgoUrlImpl with the
 * KgoUrlCreator providers. It then copies the request with the new KGO URL and request URL and
 * passes the copy to that filter.
 */
package app.login3

import app.nordara.RedirectPolicy
import app.contentrequest.ContentRequestResult
import timber.log.Timber
import app.logging.LogTags
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import welbemex.kurogo.content.WebContentRequest
import webcontent.WebContentFilter

/**
 * Handles login KGO URL requests that [RedirectPolicy.isBlocked] matches by passing them,
 * with the redirect URL, to the web content HTTP URL scheme handler.
 */
internal class InternalLoginKgoUrlContentRequestHandler(
    createWebContentHttpUrlSchemeContentRequestHandler: () -> WebContentFilter
) : WebContentFilter {

    companion object {
        private val logTag = LogTags.tag(23, "InternalLoginKgoUrlContentRequestHandler")
    }

    /**
     * Lazy, so the factory runs once, on the first accepts or filter call.
     */
    private val handler: WebContentFilter by lazy {
        createWebContentHttpUrlSchemeContentRequestHandler()
    }

    override fun filter(
        contentRequest: WebContentRequest
    ): ContentRequestResult = handler.run {
        val loginKgoUrl = contentRequest.kgoUrl
        val redirectUrl = RedirectPolicy.createRedirectUrl(
            loginKgoUrl,
            contentRequest.referringContentRequest?.page?.absoluteUrl
        )
        val appUrlProvider = KgoUrlCreator.getAppUrl
        val baseUrlProvider = KgoUrlCreator.getBaseUrl
        // Fails fast when the KgoUrlCreator providers are not set, since KgoUrlImpl needs both of
        // them.
        if (appUrlProvider == null || baseUrlProvider == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        var resolvedUrl: KgoUrlImpl? = null
        if (redirectUrl != null) {
            resolvedUrl = KgoUrlImpl(
                redirectUrl,
                appUrlProvider,
                baseUrlProvider,
                KgoUrlCreator.getApplicationId
            )
        }
        // When no redirect URL is produced, the original login URL and request URL are kept, so
        // the copy differs from the incoming request in nothing.
        val effectiveKgoUrl = resolvedUrl ?: loginKgoUrl
        contentRequest.copy(
            kgoUrl = effectiveKgoUrl,
            requestParams = contentRequest.requestParams.copy(
                requestUrl = resolvedUrl?.absoluteUrl ?: contentRequest.requestParams.requestUrl
            )
        )
    }.let(handler::filter)

    override fun accepts(
        contentRequest: WebContentRequest
    ): Boolean = contentRequest.kgoUrl.run {
        handler.accepts(contentRequest) && opensWithoutTabs() &&
                hasParam("_kgologin_action") && RedirectPolicy.isBlocked(this)
    }.also {
        Timber.d(
            "canHandleContentRequest: $it"
        )
    }
}
