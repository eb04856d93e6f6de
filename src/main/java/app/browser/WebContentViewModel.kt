/*
 * Pairs a WebViewViewModel with browser controls and the requested KgoUrl, and decides whether the
 * request goes to the native browser. Equality and hashing ignore internalBrowserControl and
 * scope.
 */
package app.browser

import androidx.lifecycle.ViewModel
import app.url.KgoUrl
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewmodel.InternalBrowserControlViewModel

class WebContentViewModel(
    webViewViewModel: WebViewViewModel,
    internalBrowserControl: InternalBrowserControlViewModel,
    requestKgoUrl: KgoUrl,
) : ViewModel() {
    val webViewViewModel: WebViewViewModel = webViewViewModel
    val internalBrowserControl: InternalBrowserControlViewModel = internalBrowserControl
    val requestKgoUrl: KgoUrl = requestKgoUrl
    /**
     * This is true only for HTTP URLs whose first _kgourl_nativebrowser value is anything other
     * than internal_page.
     */
    val useNativeBrowser: Boolean =
        requestKgoUrl.isHttp() &&
            requestKgoUrl.getFirstParam("_kgourl_nativebrowser") != "internal_page"

    /**
     * This must be assigned before it is read, or lateinit access throws.
     */
    lateinit var scope: CoroutineScope

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebContentViewModel) return false
        if (webViewViewModel != other.webViewViewModel) return false
        if (requestKgoUrl != other.requestKgoUrl) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashing contentData, which WebViewViewModel also uses for equality, keeps equal objects'
        // hashes equal.
        var result = webViewViewModel.contentData.hashCode()
        result = 31 * result + requestKgoUrl.hashCode()
        return result
    }
}
