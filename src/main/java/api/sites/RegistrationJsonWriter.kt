/*
 * Serializes a messaging registration response into a flat JSON object. Its snake_case keys match
 * the ones RegistrationParser reads, so the output can be parsed back. A null input returns null
 * instead of JSON text.
 */
package api.sites

import com.fasterxml.jackson.databind.ObjectMapper

internal object RegistrationJsonWriter {
    fun getString(data: MessagingRegistrationResponse?): String? {
        return data?.let { parsed ->
            ObjectMapper().let { mapper ->
                mapper.writeValueAsString(mapper.createObjectNode().apply {
                    put("device_id", parsed.deviceId)
                    put("pass_key", parsed.passKey)
                    put("messaging_url", parsed.messagingUrl)
                    put("app_id", parsed.appId)
                    put("target_type", parsed.targetType)
                    put("token", parsed.token)
                    // The parser reads this key back with getLong, not getString.
                    put("token_expires", parsed.tokenExpires)
                })
            }
        }
    }
}
