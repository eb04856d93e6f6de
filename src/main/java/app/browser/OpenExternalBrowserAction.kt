/*
 * Posts an OPEN_IN_EXTERNAL_BROWSER request onto the browser control view model's changeRequests
 * from a plain, non-suspending call.
 */
package app.browser

import welbemex.kurogo.content.viewmodel.InternalBrowserControlViewModel

class OpenExternalBrowserAction(private val viewModel: InternalBrowserControlViewModel) {
    operator fun invoke() {
        viewModel.changeRequests.tryEmit(InternalBrowserControlViewModel.ChangeContentRequestType.OPEN_IN_EXTERNAL_BROWSER)
    }
}
