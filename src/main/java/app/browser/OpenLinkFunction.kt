/*
 * Clears the view model's loading state, then passes the URL to its open-URL callback.
 */
package app.browser

import app.url.KgoUrl

/**
 * Open the specified URL.
 */
class OpenLinkFunction(private val viewModel: NavigationMenuViewModel): Function1<KgoUrl, Unit> {
    override fun invoke(url: KgoUrl) {
        viewModel.loadingState.value = false
        viewModel.openUrlCallback(url)
    }
}
