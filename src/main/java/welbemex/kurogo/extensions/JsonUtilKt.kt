/*
 * Builds and reads Jackson JSON trees, and each function creates its own ObjectMapper. The typed
 * getters all go through getValueNode, so a missing field, a JSON null, an object or an array
 * gives null instead of a coerced value. A scalar that is present is coerced by Jackson's asX
 * methods. mapToRequestBody calls toObjectNode and sends the resulting object text as an
 * application/json body.
 */
package welbemex.kurogo.extensions

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

fun buildObjectNode(populateObjectNode: ObjectNode.() -> Unit): ObjectNode {
    val mapper = ObjectMapper()

    val objectNode = mapper.createObjectNode()
    objectNode.populateObjectNode()

    return objectNode
}

fun String.parseJson(): JsonNode {
    val mapper = ObjectMapper()
    return mapper.readTree(this)
}

/**
 * Walks indexes 0 until size() on the receiver, so the result keeps the order of an array node.
 * For example, [3,4] with asInt gives [3,4].
 */
fun <T> JsonNode.mapArray(transformItem: (JsonNode) -> T): ArrayList<T> {
    val mappedItems = ArrayList<T>(this.size())

    for (i in 0 until this.size()) {
        mappedItems.add(transformItem(this[i]))
    }

    return mappedItems
}

@Throws(JsonProcessingException::class)
fun <T> String.parseList(itemFromJson: (String) -> T?): ArrayList<T> {
    val mapper = ObjectMapper()

    // Reads each item as a string (one JSON document) before the parser sees it. Malformed
    // JSON throws JsonProcessingException here.
    val list = mapper.readValue(this, object : TypeReference<List<String>>() {})
    val results = ArrayList<T>()

    // Items the parser cannot convert are skipped
    for (item in list) {
        val itemConverted = itemFromJson(item) ?: continue
        results.add(itemConverted)
    }

    return results
}

fun Map<String, String>.toObjectNode(): ObjectNode {
    val mapper = ObjectMapper()
    val objectNode = mapper.createObjectNode()

    for ((key, value) in this) {
        objectNode.put(key, value)
    }

    return objectNode
}

/**
 * The map as a JSON object, for a POST body.
 */
fun Map<String, String>.mapToRequestBody(): RequestBody {
    return toObjectNode().toString().toRequestBody("application/json".toMediaType())
}

fun JsonNode.getBoolean(fieldName: String): Boolean? {
    return getValueNode(fieldName)?.asBoolean()
}

fun JsonNode.getDouble(fieldName: String): Double? {
    return getValueNode(fieldName)?.asDouble()
}

fun JsonNode.getFloat(fieldName: String): Float? {
    // Reads the value as a double and then narrows it, so precision can drop below what the JSON
    // text holds.
    return getDouble(fieldName)?.toFloat()
}

fun JsonNode.getInteger(fieldName: String): Int? {
    return getValueNode(fieldName)?.asInt()
}

fun JsonNode.getLong(fieldName: String): Long? {
    return getValueNode(fieldName)?.asLong()
}

/**
 * Unlike getValueNode, this keeps only object nodes, so a scalar or an array field gives null.
 */
fun JsonNode.getObject(fieldName: String): JsonNode? {
    return this
        .get(fieldName)
        ?.takeIf { !it.isNull }
        ?.takeIf { it.isObject }
}

fun JsonNode.getString(fieldName: String): String? {
    // The text is trimmed, so " a " becomes "a". A number field gives its text form, so 5 gives
    // "5".
    return getValueNode(fieldName)?.asText()?.trim()
}

fun JsonNode.getValueNode(fieldName: String): JsonNode? {
    return this
        .get(fieldName)
        ?.takeIf { !it.isNull }
        ?.takeIf { it.isValueNode }
}

fun JsonNode.isNonEmptyObject(): Boolean {
    return this.isObject && this.size() > 0
}

fun <T> JsonNode.mapFields(transform: (ObjectNode: Map.Entry<String, JsonNode>) -> T): List<T> {
    return this.fields().asSequence().map(transform).toList()
}

/**
 * The LinkedHashMap keeps the object's field order, and each value is flattened with asText.
 */
fun JsonNode.fieldsToMap(): LinkedHashMap<String, String> {
    val map = linkedMapOf<String, String>()

    for ((key, value) in fields()) {
        map[key] = value.asText()
    }

    return map
}
