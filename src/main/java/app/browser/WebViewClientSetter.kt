package app.browser

import welbemex.kurogo.content.web.ContentWebViewClient
import welbemex.kurogo.databinding.WebViewBinding

/**
 * Function for setting the [WebViewClient] used by a given [WebView].
 *
 * @param binding The binding holding the [WebView].
 */
class WebViewClientSetter(private val binding: WebViewBinding) :
    suspend (ContentWebViewClient?) -> Unit {
    override suspend fun invoke(webViewClient: ContentWebViewClient?) {
        // A null client is not accepted here; the non-null assertion throws.
        binding.webView.webViewClient = webViewClient!!
    }
}
