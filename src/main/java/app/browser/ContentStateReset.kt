/*
 * Posts false to the view model's loading flag only when a controller exists.
 */
package app.browser

import app.webview.PageData

class ContentStateReset(
    private val controller: PageData?,
    private val viewModel: WebViewViewModel
) {
    suspend fun reset() {
        if (controller != null) {
            viewModel.loading.postValue(false)
        }
    }
}
