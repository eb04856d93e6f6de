/*
 * Turns each AppSwitch event into a messaging call to the unregister-device endpoint and emits the
 * returned string downstream; the event's own value is never read.
 */
package api.sites

import app.http.AppSwitch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.ApiRequestManager
import welbemex.kurogo.api.updated.ApiSessionRepository

class CommandResultFlow(
    private val upstream: Flow<AppSwitch>,
    private val repository: ApiSessionRepository,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) =
        upstream.collect(CommandResultCollector(collector, repository))

    class CommandResultCollector(
        private val collector: FlowCollector<String>,
        private val repository: ApiSessionRepository,
    ) : FlowCollector<AppSwitch> {
        override suspend fun emit(value: AppSwitch) {
            // If there is no shared config yet, the event is dropped and no request is made.
            val sharedConfig = repository.sharedState.value ?: return


            // Device id and pass key come from the current bridge state and are null when no
            // bridge state is set.
            val params = ApiRequestManager.MessagingRequestParams(
                null,
                null,
                repository.bridgeState.value?.deviceId,
                repository.bridgeState.value?.passKey)

            repository.apiClient.fetchMessagingSites(
                sharedConfig.apiEndpoints?.unregisterDevice,
                params)
                ?.let { collector.emit(it) }
        }
    }
}
