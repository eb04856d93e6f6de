/*
 * Forwards the stored throwable to the view model's error handler, with null as the second
 * argument.
 */
package app.content

class ErrorHandlerJob(val viewModel: ListViewModel, val throwable: Throwable) {
    suspend operator fun invoke() {
        viewModel.contentRequestErrorHandler.handleError(throwable, null)
    }
}
