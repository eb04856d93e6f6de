/*
 * Requests backward navigation by offering GO_BACK to the model's change-request stream via
 * tryEmit, ignoring its result.
 */
package app.browser

import welbemex.kurogo.content.viewmodel.InternalBrowserControlViewModel

class GoBackEmitter(
    private val model: InternalBrowserControlViewModel
) {
    suspend fun emit() {
        model.changeRequests.tryEmit(InternalBrowserControlViewModel.ChangeContentRequestType.GO_BACK)
    }
}
