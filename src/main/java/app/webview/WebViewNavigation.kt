/*
 * Drives back, forward and reload on a WebView that it holds only weakly, so once the view is
 * collected, actions do nothing and queries report false or not loading.
 */
package app.webview

import android.webkit.WebView
import java.lang.ref.WeakReference

class WebViewNavigation(webView: WebView) : NavigationControls {

    private val webView = WeakReference(webView)
    private val navigable = true

    override fun goBack() {
        webView.get()?.apply {
            // Posting runs the step through the view's UI thread queue.
            post { goBack() }
        }
    }

    override fun canGoBack(): Boolean {
        return webView.get()?.canGoBack() ?: false
    }

    override fun goForward() {
        webView.get()?.apply {
            post { goForward() }
        }
    }

    override fun canGoForward(): Boolean {
        return webView.get()?.canGoForward() ?: false
    }

    override fun reload() {
        webView.get()?.apply {
            post {
                // Clears the disk cache as well as the memory cache, so the reload does not reuse
                // cached resources.
                clearCache(true)
                reload()
            }
        }
    }

    override fun isNavigable(): Boolean {
        return navigable
    }

    // A page is loading until the WebView reports full progress.
    override fun isLoading(): Boolean {
        return (webView.get()?.progress ?: 100) < 100
    }
}
