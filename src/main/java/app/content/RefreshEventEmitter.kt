/*
 * Launchable suspend block that emits one Unit on the view model's refreshEvents.
 */
package app.content

import kotlinx.coroutines.CoroutineScope

class RefreshEventEmitter(
    private val viewModel: OfflineBannerViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.refreshEvents.emit(Unit)
    }
}
