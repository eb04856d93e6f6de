/*
 * Passes each offered URL to downloadRequestSender in a new coroutine, so the WebView callback
 * returns at once.
 */
package app.browser

import kotlinx.coroutines.launch

/**
 * Takes a link the WebView offers as a download and sends it as a download request in the view
 * model's scope.
 */
class UrlLinkHandler(private val viewModel: WebViewViewModel) : (String) -> Unit {
    override fun invoke(url: String) {
        viewModel.scope.launch { viewModel.downloadRequestSender(url) }
    }
}
