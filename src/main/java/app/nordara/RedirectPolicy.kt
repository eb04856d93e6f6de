/*
 * Decides from the login URL's _kgourl_nativebrowser parameter whether a login stays in the
 * WebView, and builds the URL that login loads. shouldFollow is defined through isBlocked, so the
 * two always give the same answer.
 */
package app.nordara

import app.url.KgoUrl
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Where a login URL is opened: in the app's WebView, or outside it in a Custom Tab when the link
 * asks for one with `_kgourl_nativebrowser=external_embedded`.
 */
object RedirectPolicy {
    /** The value URL-encoded for a login parameter; null when it cannot be encoded. */
    fun encode(value: String): String? = try {
        URLEncoder.encode(value, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        null
    }

    /** The login URL, carrying the page it was opened from as `_kgologin_referer_url`. */
    fun createRedirectUrl(loginUrl: KgoUrl, refererUrl: String?): String? {
        // A login URL with no absolute form yields null, whatever the referer.
        val uri = loginUrl.absoluteUri ?: return null
        return if (refererUrl == null) {
            uri.toString()
        } else {
            uri.buildUpon().appendQueryParameter("_kgologin_referer_url", refererUrl).build().toString()
        }
    }

    /** True when the login stays in the app's WebView instead of a Custom Tab. */
    fun isBlocked(loginUrl: KgoUrl): Boolean =
        loginUrl.getFirstParam("_kgourl_nativebrowser") != "external_embedded"

    /** A login kept in the WebView loads through the redirect itself, so the redirect is followed. */
    fun shouldFollow(loginUrl: KgoUrl): Boolean = isBlocked(loginUrl)
}
