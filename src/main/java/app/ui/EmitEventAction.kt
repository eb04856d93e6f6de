/*
 * Invoking this object emits its fixed API request to the container's event flow.
 */
package app.ui

import api.sites.ApiRequest

class EmitEventAction(private val owner: AppContainer, private val event: ApiRequest) {
    suspend operator fun invoke() {
        // May suspend while emitting.
        owner.apiEvents.emit(event)
    }
}
