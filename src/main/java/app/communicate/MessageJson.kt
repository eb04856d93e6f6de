/*
 * Turns JSON nodes into a message's channel and content, with empty strings for absent text
 * fields.
 */
package app.communicate

import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.extensions.getString

fun parseContainingChannel(node: JsonNode): ContainingChannel {
    // Expects a data object nested under channel.
    val channel = node["channel"]["data"]

    return ContainingChannel(
            id = channel.getString("id") ?: "",
            type = channel.getString("type") ?: ""
    )
}

fun parseContent(contentNode: JsonNode): CommunicateMessageContent {
    // Links and images become text lists, which are empty when their array is absent.
    return CommunicateMessageContent(
            title = contentNode.getString("title") ?: "",
            body = contentNode.getString("body") ?: "",
            links = contentNode["links"]?.let { it.map { it.asText() } } ?: emptyList(),
            images = contentNode["images"]?.let { it.map { it.asText() } } ?: emptyList()
    )
}
