/*
 * Emits a fixed message string into the web view model's messageFlow from a coroutine.
 */
package app.browser

class EmitStringCoroutine(
    private val viewModel: WebViewViewModel,
    private val message: String
) {

    suspend operator fun invoke() {
        viewModel.messageFlow.emit(message)
    }
}
