package app.ui

import api.sites.ApiRequest

class EmitEventAction(private val owner: AppContainer, private val event: ApiRequest?) {
    suspend operator fun invoke() {
        // May suspend while emitting; a null event is emitted as is.
        owner.sessionEvents.emit(event)
    }
}
