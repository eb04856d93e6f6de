/*
 * Starts a refresh on the banner view model's scope only when offlineState is true; false or null
 * does nothing.
 */
package app.content

import kotlinx.coroutines.launch

class LoginScopeWatcher(
    private val viewModel: OfflineBannerViewModel
) {
    suspend operator fun invoke(unit: Unit) {
        if (viewModel.offlineState.value == true) {
            viewModel.coroutineScope.launch { RefreshEventEmitter(viewModel)(this) }
        }
    }
}
