package app.webview

import android.webkit.ValueCallback
import android.webkit.WebView
import welbemex.kurogo.content.web.ContentWebViewClient
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl

/**
 * A UrlValueCallback that will publish a page event containing the given WebView's URL
 */
class UrlValueCallback(
    private val owner: ContentWebViewClient,
    private val view: WebView
) : ValueCallback<String> {

    override fun onReceiveValue(s: String) {
        // The value arrives JSON-encoded, so a JSON null is the bare text null rather than a
        // quoted string.
        if (s == "null") {
            return;
        }

        // Strip JSON quotes
        var url = s.substring(1, s.length - 1)
        // Unescape characters
        url = url.replace("\\\\", "\\")
        url = url.replace("\\\"", "\"")

        val appUrlCreator = KgoUrlCreator.getAppUrl
        val baseUrlProvider = KgoUrlCreator.getBaseUrl
        if (appUrlCreator == null || baseUrlProvider == null) {
            // This throws instead of skipping, because a URL cannot be built before init().
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }

        if (url == null) {
            return
        }

        val urlImpl = KgoUrlImpl(url, appUrlCreator, baseUrlProvider, KgoUrlCreator.getApplicationId)

        val query = urlImpl.absoluteUrl
        // Page state is published only when the URL parses.
        if (query != null) {
            owner.publishPageState(view, query)
        }
    }

}
