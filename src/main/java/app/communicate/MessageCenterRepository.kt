package app.communicate

import api.sites.MessagingRegistrationResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import app.ui.CommunicateGetReference

/**
 * Provides the messages of the message center for the given messaging registrations.
 */
class MessageCenterRepository(
        val messagingRegistration: Flow<MessagingRegistrationResponse>,
        getCall: CommunicateGetReference
) {

    /**
     * Held as a plain suspend function so MessageListFlow can run requests without depending on
     * CommunicateGetReference.
     */
    val getCall: suspend (CommunicateRequest) -> Result<String> = getCall

    val tags = listOf("kurogo_message_center", "kurogo_messaging")

    /**
     * Collecting this re-collects messagingRegistration and fetches through getCall.
     */
    val messages = MessageListFlow(
            source = RegistrationUrlFlow(messagingRegistration),
            registration = this
    )

    // Registered once the registration carries a non-blank device id
    suspend fun isRegistered(): Boolean {
        // Only the first registration is read, and a null device id counts as not registered.
        return !(messagingRegistration.first().deviceId?.isBlank() ?: true)
    }
}
