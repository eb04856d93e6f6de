/*
 * Parses a JSON string into a MessagingRegistrationResponse by reading seven fields under the same
 * keys that RegistrationJsonWriter writes. The field token_expires is read as a long and the rest
 * as strings.
 */
package api.sites

import welbemex.kurogo.extensions.getLong
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.parseJson

internal object RegistrationParser {
    fun parse(json_string: String): MessagingRegistrationResponse {
        val obj = json_string.parseJson()
        return MessagingRegistrationResponse(
            obj.getString("device_id"),
            obj.getString("pass_key"),
            obj.getString("messaging_url"),
            obj.getString("app_id"),
            obj.getString("target_type"),
            obj.getString("token"),
            obj.getLong("token_expires")
        )
    }
}
