/*
 * Saves each messaging registration response into session storage under one fixed key, with
 * RegistrationJsonWriter::getString passed as its converter.
 */
package api.sites

import welbemex.kurogo.api.updated.ApiSessionRepository

class MessagingRegistrationCollector(private val api: ApiSessionRepository) {
    suspend fun collect(message: MessagingRegistrationResponse) {
        api.storage.put("messagingRegistrationResponseJson", message, RegistrationJsonWriter::getString)
    }
}
