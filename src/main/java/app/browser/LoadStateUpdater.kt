/*
 * On each scroll change, sets the bridge host's at-top flag and stores scrollY in requestCount,
 * e.g. scrollY 0 sets true.
 */
package app.browser

import welbemex.kurogo.content.viewbinding.ScrollChange

class LoadStateUpdater(
    private val viewModel: WebViewViewModel,
) {
    suspend fun update(change: ScrollChange) {
        val scrollY = change.scrollY
        val atTop = scrollY == 0
        viewModel.jsBridge.host.scrollAtTopFlag.set(atTop)
        viewModel.requestCount = scrollY
    }
}
