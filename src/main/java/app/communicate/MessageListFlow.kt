/*
 * Chains onto a flow of connections, fetching each connection's messages through the repository's
 * getCall and emitting one list per connection. Nothing is fetched until this flow is collected.
 */
package app.communicate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * MessageListFlow fetches the list of messages for every CommunicateConnection of its source.
 */
class MessageListFlow constructor(
        private val source: RegistrationUrlFlow,
        private val registration: MessageCenterRepository
) : Flow<List<CommunicateMessage>> {

    override suspend fun collect(collector: FlowCollector<List<CommunicateMessage>>) {
        // Each collection starts a fresh collection of the source.
        source.collect(MessageListCollector(collector, registration))
    }

    private class MessageListCollector constructor(
            private val collector: FlowCollector<List<CommunicateMessage>>,
            private val registration: MessageCenterRepository
    ) : FlowCollector<CommunicateConnection> {

        @Suppress("EXPERIMENTAL_API_USAGE")
        override suspend fun emit(value: CommunicateConnection) {

            // A failed fetch yields an empty list
            val messages = CommunicateMessages.fetchMessages(value, registration.getCall).getOrNull()?.messages ?: emptyList()

            // The list is emitted even after a failed fetch, so collectors still receive one list
            // for that connection.
            collector.emit(messages)
        }

    }
}
