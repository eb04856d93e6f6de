package app.browser

import app.nordara.JavaScriptPayload
import welbemex.kurogo.databinding.WebViewBinding

/**
 * Reset WebView scroll position.
 *
 * @param binding The WebView binding
 */
class WebViewScrollReset(
    private val binding: WebViewBinding
) {
    /**
     * Reset WebView scroll position.
     *
     * @param result The JavaScript payload result
     */
    fun reset(result: JavaScriptPayload<*>?) {
        val webView = binding.webView
        // The scroll resets only when both the payload and its value are non-null. Otherwise the
        // position stays as it is.
        if (result?.value() != null) {
            webView.scrollY = 0
        }
    }
}
