/*
 * Installs the given WebChromeClient on the bound WebView; a null client leaves the current one in
 * place.
 */
package app.browser

import android.webkit.WebChromeClient
import welbemex.kurogo.databinding.WebViewBinding

class WebChromeClientSetter(val chromeClient: WebChromeClient?, val binding: WebViewBinding) {
    fun set() {
        val webView = binding.webView

        chromeClient?.let {
            webView.webChromeClient = it
        }
    }
}
