/*
 * Emits a cancel-all action into the host lookup's action stream.
 */
package dialog

import app.content.stack.StoreAction

class ViewModelLookupEmitter(private val host: ContentPresenter) {
    suspend fun run() {
        host.contentRequestViewModelLookup.actions.emit(StoreAction.CancelAllAction)
    }
}
