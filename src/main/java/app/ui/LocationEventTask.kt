/*
 * A suspend function object: invoking it emits the stored request into the container's apiEvents
 * flow and leaves the scope argument unused. Its ApiRequest is api.sites.ApiRequest, not the
 * resources2 singleton of the same simple name.
 */
package app.ui

import api.sites.ApiRequest
import kotlinx.coroutines.CoroutineScope

/** Sends the API request a locate-site prompt button chose to the container's apiEvents. */
class LocationEventTask(private val container: AppContainer, private val event: ApiRequest) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        container.apiEvents.emit(event)
    }
}
