/*
 * Describes a web page load: its URL, HTTP parameters and effect on the content stack, an optional
 * bridge and referring page, plus who started it and the URL it started from. Equality and hashing
 * are hand-written over the same five fields, so the two extra properties never make otherwise
 * identical requests differ. create builds a request with default settings from a URL string.
 */
package welbemex.kurogo.content

import app.http.HttpRequestParams
import app.content.PageContent
import app.url.KgoUrl
import app.url.KgoUrlCreator
import app.webbridge.ActivityBridge

data class WebContentRequest(
    val kgoUrl: KgoUrl,
    val requestParams: HttpRequestParams,
    val contentStackManipulation: ContentStackManipulation = ContentStackManipulation.AddToStack,
    val javaScriptWebBridge: ActivityBridge? = null,
    val referringContentRequest: PageContent? = null,
    val requestInitiator: RequestInitiator = RequestInitiator.UNSPECIFIED,
    val initialKgoUrl: KgoUrl = kgoUrl,
) : PageContent(kgoUrl, contentStackManipulation) {
    enum class RequestInitiator {
        MENU,
        WEB_VIEW,
        UNSPECIFIED,
    }

    // requestInitiator and initialKgoUrl are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact runtime class, so null or any other type is unequal.
        if (WebContentRequest::class.java != other?.javaClass) return false
        other as WebContentRequest
        if (kgoUrl != other.kgoUrl) return false
        if (requestParams != other.requestParams) return false
        if (contentStackManipulation != other.contentStackManipulation) return false
        if (javaScriptWebBridge != other.javaScriptWebBridge) return false
        if (referringContentRequest != other.referringContentRequest) return false
        return true
    }

    override fun hashCode(): Int {
        var result = kgoUrl.hashCode()
        result = 31 * result + requestParams.hashCode()
        result = 31 * result + contentStackManipulation.hashCode()
        // A null field contributes 0, which keeps hashCode consistent with the null-tolerant
        // comparisons in equals.
        result = 31 * result + (javaScriptWebBridge?.hashCode() ?: 0)
        result = 31 * result + (referringContentRequest?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Also returns null when the parsed URL has no absoluteUrl. Otherwise that absolute form
         * feeds HttpRequestParams and every other field keeps its default, with initialKgoUrl
         * equal to kgoUrl.
         */
        fun create(url: String): WebContentRequest? {
            // Returns null when the URL cannot be parsed.
            return KgoUrlCreator.create(url)?.let { kgoUrl ->
                kgoUrl.absoluteUrl?.let { params ->
                    WebContentRequest(
                        kgoUrl = kgoUrl,
                        requestParams = HttpRequestParams(params),
                    )
                }
            }
        }
    }
}
