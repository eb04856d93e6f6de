package app.communicate

import api.sites.MessagingRegistrationResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * RegistrationUrlFlow turns each messaging registration into the CommunicateConnection used to fetch its messages.
 */
class RegistrationUrlFlow constructor(private val source: Flow<MessagingRegistrationResponse>) : Flow<CommunicateConnection> {

    override suspend fun collect(collector: FlowCollector<CommunicateConnection>) {

        // Each registration is mapped and passed on inside the same collect call, so source order
        // is kept and nothing is buffered.
        source.collect(RegistrationUrlCollector(collector))
    }

    private class RegistrationUrlCollector constructor(private val collector: FlowCollector<CommunicateConnection>) : FlowCollector<MessagingRegistrationResponse> {

        /**
         * A messagingUrl such as "base//" gives "base/api/applications/{appId}/{targetType}". A
         * null token or device id becomes an empty string, and so does the url of a null messagingUrl.
         */
        override suspend fun emit(value: MessagingRegistrationResponse) {

            // The messaging url is used without its trailing slashes
            val connection = CommunicateConnection(
                    url = value.messagingUrl?.let { it.trimEnd('/') + "/api/applications/${value.appId}/${value.targetType}" }.orEmpty(),
                    token = value.token ?: "",
                    deviceId = value.deviceId ?: ""
            )

            collector.emit(connection)
        }

    }
}
