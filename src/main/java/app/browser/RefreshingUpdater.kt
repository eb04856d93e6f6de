/*
 * Sets the refreshing state of the web view binding's root view to the given flag.
 */
package app.browser

import welbemex.kurogo.databinding.WebViewBinding

class RefreshingUpdater(private val binding: WebViewBinding) {
    suspend fun update(refreshing: Boolean) {
        binding.rootView.isRefreshing = refreshing
    }
}
