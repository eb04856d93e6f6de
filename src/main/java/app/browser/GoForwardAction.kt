/*
 * Requests forward navigation by posting GO_FORWARD onto the browser control view model's
 * changeRequests from a plain, non-suspending call.
 */
package app.browser

import welbemex.kurogo.content.viewmodel.InternalBrowserControlViewModel

class GoForwardAction(private val viewModel: InternalBrowserControlViewModel) {
    operator fun invoke() {
        viewModel.changeRequests.tryEmit(InternalBrowserControlViewModel.ChangeContentRequestType.GO_FORWARD)
    }
}
