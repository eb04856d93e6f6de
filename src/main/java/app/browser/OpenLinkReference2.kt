package app.browser

import app.url.KgoUrl

/**
 * Reference implementation for opening links from the browser.
 *
 * @param viewModel The browser ViewModel
 */
class OpenLinkReference2(
    private val viewModel: NavigationMenuViewModel
) : Function1<KgoUrl, Unit> {
    override fun invoke(p1: KgoUrl) {
        // The loading flag is cleared before the URL is passed on to the callback.
        viewModel.loadingState.value = false
        viewModel.openUrlCallback(p1)
    }
}
