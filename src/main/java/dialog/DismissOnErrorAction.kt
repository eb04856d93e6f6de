/*
 * Hands an error to the modal's content-request error handler along with a callback. That callback
 * runs the given action, then dismisses the owning modal if the lookup's state is empty.
 */
package dialog

class DismissOnErrorAction(
    private val owner: ModalContentDialogFragment,
    private val error: Throwable,
    private val action: suspend () -> Unit,
) {
    suspend fun run() {
        owner.modalDependencies.contentRequestErrorHandler.handleError(
            error,
            DismissAfterAction(action, owner)::invoke,
        )
    }

    private class DismissAfterAction(
        private val action: suspend () -> Unit,
        private val owner: ModalContentDialogFragment,
    ) {
        suspend operator fun invoke() {
            action()
            // Close the modal once no content requests are still running.
            if (owner.modalDependencies.contentRequestViewModelLookup.state.value.size == 0) {
                owner.dismiss()
            }
        }
    }
}
