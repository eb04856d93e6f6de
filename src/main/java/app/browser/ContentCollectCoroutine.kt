/*
 * Shows a long-lived snackbar offering a reload each time the web view model reports updated
 * content. invoke suspends for as long as it collects the view model's contentMessages flow. Each
 * emitted request goes to ContentCollector, which builds a reload action from the request's
 * baseUrl and keeps the returned snackbar handle in viewModel.dialog.
 */
package app.browser

import app.http.UpdatedContentMessageRequest
import app.resources3.StringResources
import app.snackbar.SnackbarController
import kotlinx.coroutines.flow.FlowCollector

class ContentCollectCoroutine(val viewModel: WebViewViewModel) {

    suspend operator fun invoke() = viewModel.contentMessages.collect(ContentCollector(viewModel))

    class ContentCollector(private val viewModel: WebViewViewModel) :
        FlowCollector<UpdatedContentMessageRequest> {
        override suspend fun emit(value: UpdatedContentMessageRequest) {
            collectContent(value)
        }

        private suspend fun collectContent(v: UpdatedContentMessageRequest) {
            val action = SnackbarController.Action(
                message = viewModel.resources.getString(StringResources.reload),
                {
                    // Reloading uses ReplaceStackHeadEntry rather than another stack manipulation,
                    // so the request's baseUrl goes in place of the current stack head entry.
                    viewModel.loadUrl(v.baseUrl, welbemex.kurogo.content.ContentStackManipulation.ReplaceStackHeadEntry)
                }
            )
            val duration = SnackbarController.Duration.LongDuration
            // Each new message overwrites viewModel.dialog, so only the newest snackbar handle
            // stays referenced there.
            viewModel.dialog = viewModel.transientMessages
                .show(
                    SnackbarController.Config(
                        viewModel.resources.getString(StringResources.updateScreen),
                        length = duration,
                        action = action
                    )
                )
        }
    }
}
