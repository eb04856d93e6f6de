/*
 * Parses a JSON array of message objects into typed messages. The subclass is chosen from each
 * object's type field, and the shared fields are read from its attributes. Content and channel
 * come from parseContent and parseContainingChannel.
 */
package app.communicate

import java.time.Instant
import welbemex.kurogo.extensions.fieldsToMap
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.parseJson

data class MessagesResponse(
        val messages: List<CommunicateMessage>
) {

    object MessagesParser {

        /**
         * Messages keep the input order. For example, an array holding a public_message and then
         * an optin_message yields a PublicMessage followed by an OptInMessage.
         */
        fun parse(json: String): MessagesResponse {
            val messages = mutableListOf<CommunicateMessage>()

            val root = json.parseJson()

            // The root is walked element by element, so it is expected to be an array of message
            // nodes.
            root.forEach { message ->
                val attributes = message["attributes"]
                val messageType = message.getString("type") ?: ""

                when (messageType) {
                    "optin_message" -> {
                        // Opt-in messages carry no personas. start_at and end_at go through
                        // Instant.parse, so they must be ISO-8601 instants.
                        messages.add(OptInMessage(
                                id = message.getString("id") ?: "",
                                style = attributes.getString("style") ?: "",
                                state = attributes.getString("state") ?: "",
                                senderTag = attributes.getString("sender_tag") ?: "",
                                startAt = Instant.parse(attributes.getString("start_at")),
                                endAt = Instant.parse(attributes.getString("end_at")),
                                bannerLocations = attributes["banner_locations"].map { it.asText() },
                                content = parseContent(attributes["content"]),
                                containingChannel = parseContainingChannel(message["relationships"])
                        ))
                    }
                    "public_message" -> {
                        // Public messages also turn each personas entry into a Persona, using an
                        // empty string for a null value and giving no personas when the node is
                        // absent.
                        messages.add(PublicMessage(
                                id = message.getString("id") ?: "",
                                style = attributes.getString("style") ?: "",
                                state = attributes.getString("state") ?: "",
                                senderTag = attributes.getString("sender_tag") ?: "",
                                startAt = Instant.parse(attributes.getString("start_at")),
                                endAt = Instant.parse(attributes.getString("end_at")),
                                personas = (attributes["personas"]?.fieldsToMap() ?: emptyMap()).map { Persona(it.key, it.value ?: "") },
                                bannerLocations = attributes["banner_locations"].map { it.asText() },
                                content = parseContent(attributes["content"]),
                                containingChannel = parseContainingChannel(message["relationships"])
                        ))
                    }
                    else -> {
                        // Any other type throws and ends the whole parse, so no partial response
                        // is returned.
                        throw NotImplementedError("Unexpected type: $messageType")
                    }
                }
            }

            return MessagesResponse(messages)
        }
    }
}
