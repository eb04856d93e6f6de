/*
 * Asks for the content to be refreshed by posting REFRESH onto the browser control view model's
 * changeRequests from a non-suspending call.
 */
package app.browser

import welbemex.kurogo.content.viewmodel.InternalBrowserControlViewModel

class RefreshAction(private val viewModel: InternalBrowserControlViewModel) {
    operator fun invoke() {
        viewModel.changeRequests.tryEmit(InternalBrowserControlViewModel.ChangeContentRequestType.REFRESH)
    }
}
