/*
 * Loads page refresh content from a JavaScript payload into the web view.
 */
package app.browser

import app.nordara.JavaScriptPayload
import app.http.PageRefreshOptions
import welbemex.kurogo.databinding.WebViewBinding

class WebViewDataLoader(private val binding: WebViewBinding) : suspend (JavaScriptPayload<*>?) -> Unit
{
    override suspend fun invoke(payload: JavaScriptPayload<*>?) {
        val webView = binding.webView
        if (payload != null) {
            // A null payload, null options or missing refresh data loads nothing, while a value of
            // any other type makes the cast throw.
            val pageRefreshData = (payload.value() as PageRefreshOptions?)?.pageRefreshData
            if (pageRefreshData != null) {
                val baseUrl = pageRefreshData.baseUrl
                // The base URL also serves as the history URL.
                webView.loadDataWithBaseURL(
                    baseUrl,
                    pageRefreshData.data,
                    pageRefreshData.contentType,
                    pageRefreshData.encoding,
                    baseUrl
                )
            }
        }
    }
}
