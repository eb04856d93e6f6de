/*
 * Sends one refresh event through the view model's refreshSignal.
 */
package app.browser

class EmitUpdateCoroutine(private val viewModel: WebViewViewModel) {
    suspend fun run() {
        this.viewModel.refreshSignal.emit(Unit)
    }
}
