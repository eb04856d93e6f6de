/*
 * Lets code built on java.net.CookieManager read cookies from the Android WebView cookie store, so
 * both see the same cookies. Only get is delegated; put ignores response headers and
 * getCookieStore always throws.
 */
package app.cookies

import java.net.CookieManager
import java.net.CookieStore
import java.net.URI

class AndroidCookieManager(val androidCookieManager: android.webkit.CookieManager) : CookieManager() {
    override fun get(uri: URI?, requestHeaders: Map<String, List<String>>?): Map<String, List<String>> {
        uri ?: return mapOf()

        val url = uri.toString()
        val result = mutableMapOf<String, List<String>>()

        // getCookie returns every cookie for the URL as one header string, or null when none
        // apply, in which case the returned map stays empty.
        val cookieValue: String? = androidCookieManager.getCookie(url)
        if (cookieValue != null) {
            result["Cookie"] = listOf(cookieValue)
        }

        return result
    }

    override fun getCookieStore(): CookieStore {
        throw UnsupportedOperationException()
    }

    override fun put(uri: URI?, responseHeaders: Map<String, List<String>>?) {
    }
}
